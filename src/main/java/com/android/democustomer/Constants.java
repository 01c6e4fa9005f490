package com.android.democustomer;

interface Constants {
}

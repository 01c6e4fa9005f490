/*
 * Names the bookings web app's host; interface fields are implicitly public static final.
 */
package com.android.democustomer;

interface Constants {
  String WEB_APP_HOST = "bookings.company.example";
}

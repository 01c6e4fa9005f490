# Unpacks the AARs that Maven copied to target/aar, puts their classes in target/classes and makes R with aapt.
set -e
cd target
mkdir -p gen classes
for a in aar/*.aar; do
  d=${a%.aar}
  rm -rf $d && unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && res+=" -S $d/res" && find $d/res -path '*/values*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  [ -s $d/R.txt ] && packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_ --extra-packages ${packages#:}

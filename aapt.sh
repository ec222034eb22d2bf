#!/bin/sh
# Links the app's and the AARs' resources into target/app.apk (for Robolectric); puts the AARs'
# classes and the R classes into target/classes.
set -e
t=target
rm -rf $t/aar $t/gen
mkdir -p $t/gen $t/classes $t/aar
res="-S src/main/res"
pkgs=""
for a in $t/dependency/*.aar; do
    d=$t/aar/$(basename $a .aar)
    unzip -qo $a -d $d
    [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $t/classes
    if [ -d $d/res ]; then
        # Debian's aapt rejects <id name="x"/> in values; the <item> form means the same.
        find $d/res -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
        res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk $res -A src/main/assets \
    -J $t/gen -F $t/app.apk --extra-packages ${pkgs#:}
javac -nowarn -d $t/classes $(find $t/gen -name R.java)

#!/bin/bash
# Packs the manifest and res/ into target/app.ap_ with aapt, then checks that aapt's R and the manifest agree with R.java.
set -e
cd "$(dirname "$0")"
m=src/main p=com/quabenix/PetSubwaySurfernoad t=target
rm -rf $t && mkdir -p $t/gen $t/ours $t/aapt
aapt package -f -M $m/AndroidManifest.xml -S $m/res -I /usr/share/android-framework-res/framework-res.apk -F $t/app.ap_ -J $t/gen
javac -d $t/ours $m/java/$p/R.java
javac -d $t/aapt $t/gen/R.java
pass=0 fail=0
check() { if diff <(echo "$2") <(echo "$3"); then pass=$((pass+1)); else fail=$((fail+1)); echo "FAIL: $1"; fi; }
for c in $(ls $t/ours/$p $t/aapt/$p | grep 'class$' | sort -u); do
  check "$c" "$(javap -constants $t/ours/$p/$c 2>&1)" "$(javap -constants $t/aapt/$p/$c 2>&1)"
done
tree=$(aapt dump xmltree $t/app.ap_ AndroidManifest.xml)
for a in label:app_name icon:app_icon theme:UnityThemeSelector; do
  check "${a%:*}" "$(printf '@0x%x' $(sed -n "s/.* ${a#*:} = \([0-9]*\);/\1/p" $m/java/$p/R.java))" "$(echo "$tree" | sed -n "s/.*android:${a%:*}([^)]*)=//p")"
done
echo "$pass passed, $fail failed"
[ $fail = 0 ]

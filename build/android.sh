#!/bin/bash
# Called by Maven (process-resources): puts the classes of the AARs on the class paths and packages
# src/main/res with aapt. The app keeps its own R.java: the build fails when an id that aapt gives
# a resource differs from the one in R.java (res/values/public.xml pins them).
set -euo pipefail
framework=$1
target=target
mkdir -p "$target/classes" "$target/test-aar-classes" "$target/aar-tmp"
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    rm -rf "$target/aar-tmp/$name"
    unzip -q -o "$aar" classes.jar -d "$target/aar-tmp/$name" 2>/dev/null || continue
    case "$name" in
        androidx.test.*) dest="$target/test-aar-classes" ;;
        *) dest="$target/classes" ;;
    esac
    unzip -q -o "$target/aar-tmp/$name/classes.jar" -d "$dest"
done
rm -rf "$target/r-check" && mkdir -p "$target/r-check"
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -I "$framework" \
    -J "$target/r-check" -F "$target/kazokuNoOmoide.ap_"
generated=$(find "$target/r-check" -name R.java)
# every "type name=value" that aapt wrote must stand in the app's R.java with the same value
extract() {
    awk '/public static final class/ { t = $5 } /public static final int [A-Za-z_0-9]+=0x/ {
        sub(/;.*/, ""); split($5, a, "="); print t "." a[1] "=" a[2] }' "$1" | sort
}
extract src/main/java/jp/ne/telriro/babi/kazokuNoOmoide/R.java > "$target/r-check/app.txt"
extract "$generated" > "$target/r-check/aapt.txt"
missing=$(comm -23 "$target/r-check/aapt.txt" "$target/r-check/app.txt")
if [ -n "$missing" ]; then
    echo "Resource ids that differ from R.java:" >&2
    echo "$missing" >&2
    exit 1
fi

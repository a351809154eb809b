#!/usr/bin/env bash
# Makes R.java and target/resources.ap_ with Debian's aapt from the app's res and the AARs' res, and puts each
# AAR's classes on the class path (unzipped into target/classes; the test-only androidx.test ones into target/test-aar).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/generated-sources/r $t/classes $t/test-aar
res=() pkgs=()
for f in $t/aars/*.aar; do
	a=${f%.aar}
	[ -d "$a" ] || unzip -qo "$f" -d "$a"
	out=$t/classes
	case "$(basename "$a")" in *.monitor-*|*.espresso-*) out=$t/test-aar ;; esac
	[ -f "$a/classes.jar" ] && unzip -qo "$a/classes.jar" -d $out -x 'META-INF/*'
	if [ "$out" = $t/classes ] && [ -d "$a/res" ] && [ -n "$(ls -A "$a/res")" ]; then
		res+=(-S "$a/res")
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -1)")
	fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
	$([ -d src/main/res ] && echo -S src/main/res) "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
	-F $t/resources.ap_ --extra-packages "$extra"

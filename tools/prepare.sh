#!/usr/bin/env bash
# Build steps Maven has no plugin for, run from the pom:
#   prepare.sh resources   unpack the AARs copied to target/aars, patch their res/ for Debian's aapt v1,
#                          make R and the resource package with aapt
#   prepare.sh tls FILE    make the key store the stand-in push endpoint serves TLS with (and tests trust)
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # unpack AAR $1's classes into $2, its res into target/aar-res/<name>/res
    local aar=$1 classes=$2 name tmp
    name=$(basename "$aar" .aar)
    tmp=$T/aar-tmp/$name
    rm -rf "$tmp" && mkdir -p "$tmp" && unzip -qo "$aar" -d "$tmp"
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
        mkdir -p "$T/aar-res/$name"
        cp -r "$tmp/res" "$T/aar-res/$name/"
        sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1 > "$T/aar-res/$name/package"
    fi
}

resources() {
    rm -rf $T/aar-tmp $T/aar-res $T/generated-sources/r
    mkdir -p $T/classes $T/test-classes $T/generated-sources/r
    for aar in $T/aars/main/*.aar; do unpack "$aar" $T/classes; done
    for aar in $T/aars/test/*.aar; do unpack "$aar" $T/test-classes; done
    # aapt v1 reads neither <id name=""/> nor format= on android: attrs, nor @id/ to ids defined later
    find $T/aar-res -name '*.xml' -path '*/values*' -exec sed -i \
        -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' \
        -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" \(name="android:[^"]*"\)#<attr \1#g' {} +
    find $T/aar-res -name '*.xml' -path '*/layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    local res=() extra=() pkg
    for d in $T/aar-res/*/; do
        res+=(-S "${d}res")
        pkg=$(cat "${d}package")
        # a library's R is needed only where its classes refer to it
        if [ -n "$pkg" ] && grep -rqal --include='*.class' "${pkg//.//}/R\\$" $T/classes; then extra+=("$pkg"); fi
    done
    local extras
    extras=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd:)
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
        -I $FRAMEWORK ${extras:+--extra-packages "$extras"} -J $T/generated-sources/r -F $T/lionsclub.ap_
}

# the stand-in's certificate, for every host name that the hosts file ($2) maps to it
tls() {
    local san
    san=$(awk '!/^#/ { for (i = 2; i <= NF; i++) printf ",dns:%s", $i }' "$2")
    [ -f "$1" ] || keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=fcm.googleapis.com -ext "SAN=${san#,}" \
        -storetype PKCS12 -keystore "$1" -storepass stubpass -keypass stubpass
}

"$@"

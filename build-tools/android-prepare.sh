#!/usr/bin/env bash
# Build step for the Maven build (no Gradle, no Android SDK): run by exec-maven-plugin.
#   classes BASEDIR AARLIST OUT     unzip each AAR's classes.jar and libs/*.jar into OUT
#   res     BASEDIR AARLIST PACKAGE  link the app's res with each AAR's res by Debian's aapt; write R.java,
#                                    the library R classes, resources.ap_ and Robolectric's test_config
set -euo pipefail
mode=$1 base=$2 list=$3
target=$base/target
aars() { tr ':' '\n' < "$list" | grep '\.aar$' || true; }

sanitize_res() { # AAPT2-only syntax rewritten for aapt v1
  local dir=$1
  find "$dir" -maxdepth 1 -type d \( -name '*-v3[1-9]*' -o -name '*-v3[1-9]' \) -exec rm -rf {} +
  find "$dir" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*></id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  find "$dir" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

case $mode in
classes)
  out=$4; mkdir -p "$out"
  for aar in $(aars); do
    tmp=$(mktemp -d)
    unzip -qo "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -d "$out" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' >/dev/null 2>&1 || true; }
    done
    rm -rf "$tmp"
  done
  ;;
res)
  pkg=$4
  rm -rf "$target/aar" "$target/app-res" "$target/generated-sources/r"; mkdir -p "$target/aar" "$target/generated-sources/r"
  res_args=() lib_pkgs=()
  for aar in $(aars); do
    name=$(basename "$aar" .aar); dir=$target/aar/$name
    unzip -qo "$aar" 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then sanitize_res "$dir/res"; res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then lib_pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"); fi
  done
  mkdir -p "$target/app-res"; cp -r "$base/src/main/res/." "$target/app-res/"; sanitize_res "$target/app-res"
  assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
  aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$target/app-res" "${res_args[@]}" "${assets[@]}" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" 2>&1 | { grep -v -e 'nothing matches overlay file' -e '^$' || true; }
  rjava=$target/generated-sources/r/${pkg//.//}/R.java
  sed -i 's/public static final class \([a-z]*\) {/public static class \1 {/' "$rjava"
  # the code reads the app's R under its application id and Facebook's package too
  for p in $(printf '%s\n' "${lib_pkgs[@]}" com.iaccessapp com.facebook | sort -u); do
    [ "$p" = "$pkg" ] && continue
    d=$target/generated-sources/r/${p//.//}; mkdir -p "$d"
    { echo "package $p;"; echo "public final class R {"
      for t in $(sed -n 's/^    public static class \([a-z]*\) {/\1/p' "$rjava"); do
        echo "  public static final class $t extends $pkg.R.$t { private $t() {} }"
      done; echo "}"; } > "$d/R.java"
  done
  cfg=$target/generated-test-resources/robolectric/com/android/tools; mkdir -p "$cfg"
  cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
PROPS
  ;;
esac

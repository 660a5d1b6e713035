#!/usr/bin/env bash
# Makes R.java for every package whose R the code uses, and the resource package Robolectric loads.
# usage: aapt.sh <src/main> <unpacked AARs> <R output dir> <output .ap_>
set -euo pipefail
main=$1; aars=$2; gen=$3; out=$4
packages="com.cyletix:d1:picker:res:resource:resources:aoo.android:aoo.android.fragment:app.dropbox:app.filepicker:app.nativeview:com.cyletix.dropbox:com.cyletix.filepicker:com.cyletix.nativeview:com.cyletix.onedrive:com.cyletix.smb:com.cyletix.webdav:openoffice.android"
args=()
while read -r dir; do [ -n "$dir" ] && args+=(-S "$dir"); done < "$aars/res-dirs.txt"
assets=()
[ -d "$main/assets" ] && assets=(-A "$main/assets")
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$main/AndroidManifest.xml" -S "$main/res" "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$out" \
  --extra-packages "$packages:$(cat "$aars/packages.txt")"

#!/usr/bin/env bash
# Fetches each AAR of list.txt, installs its classes.jar as G:A-classes:V in the local Maven repository
# (Maven puts no AAR on a class path), and copies its res/ for aapt into .aar/res/<artifact>
# (not for a line that ends in ":classes": classes only).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$here/../.." && pwd)
repo=${MAVEN_REPO:-$HOME/.m2/repository}
out="$root/.aar"
mkdir -p "$out/res"
: > "$out/packages.txt"
while IFS=: read -r g a v only; do
  [ -n "$g" ] || continue
  dir="$repo/${g//.//}/$a/$v"
  aar="$dir/$a-$v.aar"
  [ -f "$aar" ] || mvn -q dependency:get -Dartifact="$g:$a:$v:aar" -Dtransitive=false >/dev/null
  cdir="$repo/${g//.//}/$a-classes/$v"
  if [ ! -f "$cdir/$a-classes-$v.jar" ]; then
    mkdir -p "$cdir"
    unzip -p "$aar" classes.jar > "$cdir/$a-classes-$v.jar"
    printf '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>%s</groupId><artifactId>%s-classes</artifactId><version>%s</version></project>\n' "$g" "$a" "$v" > "$cdir/$a-classes-$v.pom"
  fi
  if [ -z "$only" ] && unzip -l "$aar" 'res/*' >/dev/null 2>&1 && [ ! -d "$out/res/$a" ]; then
    tmp=$(mktemp -d)
    unzip -q "$aar" 'res/*' -d "$tmp"
    # aapt 10 wants <item type="id"> and no format on android: attributes inside declare-styleable.
    find "$tmp/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr[^>]*name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#(<attr[^>]*)format="[^"]*"([^>]*name="android:[^"]*")#\1\2#g' {} +
    mv "$tmp/res" "$out/res/$a"; rm -rf "$tmp"
  fi
  if [ -d "$out/res/$a" ]; then
    unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2 >> "$out/packages.txt"
  fi
done < "$here/list.txt"

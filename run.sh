#!/usr/bin/env bash
# Starts the plug-in in an Eclipse workbench (the stock IDE application) with the Solution perspective.
# Usage: ./run.sh            workspace: ./workspace (WORKSPACE=<dir> to choose another)
# Builds first when the bundle is missing or older than a source. Starts Xvfb only when DISPLAY is unset.
# Runs until the workbench window is closed; the console log is written to run/eclipse.log.
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
PLUGINS="$HERE/target/plugins"
JAR="$HERE/target/com.melvatra.solution.jar"
OUT="$HERE/run"
WORKSPACE="${WORKSPACE:-$HERE/workspace}"

if [ ! -f "$JAR" ] || [ ! -d "$PLUGINS" ] || \
   [ -n "$(find "$HERE/src/main" "$HERE/stubs" "$HERE/templates" "$HERE/plugin.xml" "$HERE/META-INF" -newer "$JAR" -type f 2>/dev/null | head -1)" ]; then
  mvn -B -q -f "$HERE/pom.xml" -DskipTests package
fi

rm -rf "$OUT"; mkdir -p "$OUT/configuration" "$WORKSPACE"

# config.ini: every bundle in target/plugins and this plug-in; the framework and the launcher are not bundles to install
bundles=()
for f in "$PLUGINS"/*; do
  b="$(basename "$f")"
  case "$b" in
    org.eclipse.osgi-*.jar|org.eclipse.equinox.launcher-*.jar) continue ;;
    org.apache.felix.scr-*) s="@1:start" ;;
    org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) s="@2:start" ;;
    org.eclipse.core.runtime-*) s="@start" ;;
    *) s="" ;;
  esac
  bundles+=("reference:file:$f$s")
done
bundles+=("reference:file:$JAR")
{
  echo "osgi.bundles=$(IFS=,; echo "${bundles[*]}")"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "eclipse.application=org.eclipse.ui.ide.workbench"
} > "$OUT/configuration/config.ini"
echo "org.eclipse.ui/defaultPerspectiveId=com.melvatra.solution.perspective.SolutionPerspective" > "$OUT/plugin_customization.ini"

if [ -z "${DISPLAY:-}" ]; then
  Xvfb -displayfd 3 -screen 0 1280x800x24 -nolisten tcp 3>"$OUT/display" 2>"$OUT/xvfb.log" &
  XVFB_PID=$!
  trap 'kill $XVFB_PID 2>/dev/null || true' EXIT
  for i in $(seq 50); do [ -s "$OUT/display" ] && break; sleep 0.1; done
  export DISPLAY=":$(cat "$OUT/display")"
  echo "Xvfb on display $DISPLAY"
fi

echo "workspace: $WORKSPACE"
echo "log: $OUT/eclipse.log (and $WORKSPACE/.metadata/.log)"
java -Dosgi.framework="file:$(ls "$PLUGINS"/org.eclipse.osgi-*.jar)" \
     -jar "$(ls "$PLUGINS"/org.eclipse.equinox.launcher-*.jar)" \
     -configuration "$OUT/configuration" -data "$WORKSPACE" -consoleLog \
     -pluginCustomization "$OUT/plugin_customization.ini" "$@" > "$OUT/eclipse.log" 2>&1

#!/usr/bin/env bash
# Starts the app under Robolectric as a launcher does. With a latitude and longitude, the device
# is placed there and the fuel-feed stand-in (stubs/host/standins/FeedServer.java) runs beside it
# as the app's HTTP proxy, so the feed's requests stay on this machine.
#   bash start/run.sh                      the home screen
#   bash start/run.sh -37.8230 144.9980    Find Now at that place
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q test-compile
port=${FEED_PORT:-18089}
java -cp target/test-classes standins.FeedServer "$port" &
feed=$!
trap 'kill $feed 2>/dev/null' EXIT
location=()
[ $# -ge 2 ] && location=(-Dstart.latitude="$1" -Dstart.longitude="$2")
mvn -q surefire:test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
    -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" "${location[@]}" 2>&1 | grep -v 'WARN: Android SDK'

#!/usr/bin/env bash
# Starts the server as a user would, in the foreground: the OnVista stand-in (stubs/onvista) and
# WildFly with the SecurityPriceService WAR, which reaches the stand-in as its HTTP proxy.
# Ctrl-C stops both. Build first with: mvn install
set -u
cd "$(dirname "$0")"
ONVISTA_PORT=${ONVISTA_PORT:-8099}

java -cp stubs/onvista/target/onvista-stand-in-0.0.1-SNAPSHOT.jar de.selvinor.stubs.OnVistaStandIn "$ONVISTA_PORT" stubs/onvista/securities.csv &
STAND_IN=$!
LAUNCH_JBOSS_IN_BACKGROUND=1 SecurityPriceService-server/target/wildfly-26.1.3.Final/bin/standalone.sh \
  -Dhttp.proxyHost=localhost -Dhttp.proxyPort="$ONVISTA_PORT" &
WILDFLY=$!

stop() {
  kill "$WILDFLY" "$STAND_IN" 2>/dev/null
}
trap stop INT TERM
wait "$WILDFLY"
stop
wait

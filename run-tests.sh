#!/usr/bin/env bash
# Builds everything and runs the unit tests, starts the server (start-server.sh) in the background,
# waits until its WSDL answers, runs the client unit PriceRequestUnit against it and stops the
# server again, whatever the outcome. Fails when any test fails.
set -eu
cd "$(dirname "$0")"
WSDL="http://localhost:8080/SecurityPriceService-server-0.0.1-SNAPSHOT/securitypriceservice?wsdl"

mvn -B install
mkdir -p target
./start-server.sh > target/server.log 2>&1 &
SERVER=$!
trap 'kill "$SERVER"; wait "$SERVER"' EXIT

for i in $(seq 180); do
  curl -sf "$WSDL" > /dev/null && break
  kill -0 "$SERVER" 2> /dev/null || break
  sleep 1
done
curl -sf "$WSDL" > /dev/null || { echo "The server did not come up, see target/server.log"; exit 1; }

mvn -B -pl SecurityPriceService-client verify -DskipITs=false

#!/bin/bash
# Starts the app: the stand-in server in its own process, then the launcher activity welcome under
# Robolectric, printing each screen it reaches.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-18190}
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
java -cp "target/classes:$(cat target/cp.txt)" server.InterFaceServer $PORT &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
sleep 2
kill -0 $SERVER # still running: it holds PORT
mvn -q -B surefire:test -Dtest=StartApp -Dserver.url=http://127.0.0.1:$PORT/InterFace.aspx

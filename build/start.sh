#!/usr/bin/env bash
# The start command: builds the app, then launches it in Robolectric against the server stand-in (started
# in-process on 127.0.0.1) and reads one command a line from standard input (see README).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile </dev/null
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native -cp "target/test-classes:target/classes:$(cat target/cp.txt)" \
  org.junit.runner.JUnitCore com.fendatro.host.AppHost

#!/usr/bin/env bash
# The start: builds the app, starts the stand-in server (stubs/stubserver) and launches the launcher activity
# CoreActivity under Robolectric, its host. Commands come one a line from the file named, or standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
# The build reads none of the commands on standard input, and its output is shown only when it fails.
mkdir -p target
mvn -B -q -DskipTests test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt \
  </dev/null >target/start-build.log 2>&1 || { cat target/start-build.log >&2; exit 1; }
W=target/stubserver
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED --add-opens=java.base/java.lang.ref=ALL-UNNAMED -Dstubserver.dir=$W \
  -Djavax.net.ssl.trustStore=$W/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit -Djdk.net.hosts.file=$W/hosts \
  -cp "target/test-classes:target/classes:target/aar-test-classes:$(cat target/test-classpath.txt)" \
  com.evnovan.targasystem.host.AppHostSession "$@"

#!/usr/bin/env bash
# The start: builds the mod and runs the stand-in dedicated server through the stand-in Fabric Loader.
# Each line of standard input is a command; end of input stops the server. --client also starts the client side.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -ntp -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime
exec java ${JAVA_OPTS:-} -cp "target/classes:$(cat target/classpath.txt)" net.fabricmc.loader.impl.launch.StandInLauncher "$@"

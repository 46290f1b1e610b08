#!/usr/bin/env bash
# The stand-in backend server (stubs/server).
#   scripts/server.sh setup <build dir>  TLS key and truststore, hosts file, compiled server (idempotent)
#   scripts/server.sh run <build dir>    runs the server in the foreground on 127.0.0.1:443
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(cd "${2:?build dir}" && pwd)
HOSTS="server.example learnhub.example learnapp.example learning.example service.example quizapp.example app.example"
case "$1" in
setup)
  mkdir -p "$T/tls"
  if [ ! -f "$T/tls/truststore.p12" ]; then
    rm -f "$T/tls/server.p12"
    san=$(for h in $HOSTS; do printf 'dns:%s,' "$h"; done)ip:127.0.0.1
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
      -keystore "$T/tls/server.p12" -storepass changeit -keypass changeit -dname CN=server.example -ext "SAN=$san"
    keytool -exportcert -rfc -alias server -keystore "$T/tls/server.p12" -storepass changeit -file "$T/tls/server.pem"
    keytool -importcert -noprompt -alias server -file "$T/tls/server.pem" -storetype PKCS12 \
      -keystore "$T/tls/truststore.p12" -storepass changeit
  fi
  for h in $HOSTS; do echo "127.0.0.1 $h"; done > "$T/hosts"
  mkdir -p "$T/server-classes"
  javac -nowarn -cp "$T/server-lib/json.jar" -d "$T/server-classes" stubs/server/*.java
  ;;
run)
  exec java -cp "$T/server-classes:$T/server-lib/json.jar" StubServer "$T/tls/server.p12" "$PWD/stubs/server/data"
  ;;
esac

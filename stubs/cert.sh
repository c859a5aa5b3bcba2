#!/bin/sh
# Makes, at build time, the self-signed certificate that the stub server (stubs/server/server.js)
# answers HTTPS with for the picture APIs, and the trust store the tests' JVM reads through
# -Djavax.net.ssl.trustStore=target/stubs/truststore.jks (password changeit). Nothing here is committed.
set -e
DIR="$(cd "$(dirname "$0")/.." && pwd)/target/stubs"
mkdir -p "$DIR"
[ -f "$DIR/key.pem" ] && [ -f "$DIR/cert.pem" ] && [ -f "$DIR/truststore.jks" ] && exit 0
rm -f "$DIR/key.pem" "$DIR/cert.pem" "$DIR/truststore.jks"
SAN="DNS:api.giphy.com,DNS:g.tenor.com,DNS:i.pinimg.com,DNS:lh3.googleusercontent.com,DNS:appsite.example,DNS:localhost"
openssl req -x509 -newkey rsa:2048 -nodes -sha256 -days 3650 -subj "/CN=api.giphy.com" \
  -addext "subjectAltName=$SAN" -keyout "$DIR/key.pem" -out "$DIR/cert.pem" 2>/dev/null
keytool -importcert -noprompt -alias stubs -file "$DIR/cert.pem" -keystore "$DIR/truststore.jks" \
  -storetype JKS -storepass changeit >/dev/null 2>&1
echo "stubs/cert.sh: wrote $DIR/{key.pem,cert.pem,truststore.jks}"

#!/usr/bin/env bash
# Build step run by Maven at initialize: makes the stand-in backend's TLS keystore (also the test
# JVM's trust store) for the placeholder hosts, once.
set -euo pipefail
cd "$(dirname "$0")/.."
keystore=target/backend.jks
[ -f "$keystore" ] && exit 0
mkdir -p target
keytool -genkeypair -keystore "$keystore" -storepass changeit -keypass changeit -alias backend \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.example" \
    -ext SAN=dns:api.example,dns:app.example,dns:isay.example,dns:app-server.example,dns:api.server.example,dns:api.isay.example,dns:api.app.example,dns:api.news.example,dns:cos.example,dns:localhost,ip:127.0.0.1 \
    >/dev/null 2>&1 || { echo "keytool could not make $keystore" >&2; exit 1; }

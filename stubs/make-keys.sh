#!/bin/sh
# Makes the https key pair of the backend stand-in (api.weixin.qq.com and the hosts of the app's API) and a
# trust store holding its certificate, into the folder given; keeps them once made.
dir=$1
[ -f "$dir/trust.jks" ] && exit 0
mkdir -p "$dir"
keytool -genkeypair -keystore "$dir/server.jks" -storepass standin -keypass standin -alias standin \
	-storetype PKCS12 -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
	-ext SAN=dns:api.weixin.qq.com,dns:www.carservice.example,dns:api.autoservice.example,dns:baoxian.carservice.example,dns:api.app.example,dns:api.carservice.example >/dev/null 2>&1 &&
keytool -exportcert -keystore "$dir/server.jks" -storepass standin -alias standin -file "$dir/standin.cer" >/dev/null 2>&1 &&
keytool -importcert -noprompt -storetype PKCS12 -keystore "$dir/trust.jks" -storepass standin -alias standin -file "$dir/standin.cer" >/dev/null 2>&1

#!/usr/bin/env bash
# Stand-in for the meeting server, which can't be had: lays a web root in a temporary folder
# (agent/MeetingAgent.zip from stubs/MeetingAgent, target/meeting.jar signed with a throwaway key,
# meeting.jnlp) and serves it on http://localhost:8765/ until stopped. Run after the build.
set -e
cd "$(dirname "$0")/.."
root=$(mktemp -d) keys=$(mktemp -d)
mkdir "$root/agent"
(cd stubs && jar cfM "$root/agent/MeetingAgent.zip" MeetingAgent/agent.sh MeetingAgent/Version.txt)
keytool -genkeypair -keystore "$keys/throwaway.p12" -storepass throwaway -alias meeting \
	-keyalg RSA -dname CN=meeting -validity 2 2>/dev/null
jarsigner -keystore "$keys/throwaway.p12" -storepass throwaway -signedjar "$root/meeting.jar" target/meeting.jar meeting
rm -rf "$keys"
cp stubs/meeting.jnlp "$root/"
exec python3 -m http.server 8765 --bind 127.0.0.1 --directory "$root"

#!/usr/bin/env bash
# Starts the program under Robolectric and plays Unity's part: bash start.sh Method [Method=arg1|arg2 ...]
cd "$(dirname "$0")"
exec mvn -q -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false -Dcalls="$*"

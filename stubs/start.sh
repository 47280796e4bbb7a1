#!/usr/bin/env bash
# Starts on this machine all that the tracking program needs: MariaDB and Redis when they are
# down, the database `athena` with its schema, kinesalite, dynalite and the mileage API stand-in
# (local-services.js), and the MongoDB stand-in. It builds the project first. Logs: stubs/logs/.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p logs
open() { (echo > "/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
wait_for() { for _ in $(seq 120); do open "$1" && return 0; sleep 0.5; done; echo "port $1 did not open" >&2; return 1; }

open 3306 || start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
open 6379 || redis-server --daemonize yes --bind 127.0.0.1 -::1 --port 6379 --save "" --appendonly no --dir /var/lib/redis --logfile /var/log/redis/ci.log
wait_for 3306; wait_for 6379
mysql -uroot -e "CREATE DATABASE IF NOT EXISTS athena"
mysql -uroot athena < ../002_common/src/main/resources/athena-schema.sql
mysql -uroot athena < src/main/resources/chronos-schema.sql

[ -d node_modules ] || npm install --no-audit --no-fund
(cd .. && mvn -q -B install -DskipTests)
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/classpath.txt

if ! open 4567; then nohup node local-services.js > logs/local-services.log 2>&1 & fi
if ! open 27017; then
  nohup java -cp "target/classes:$(cat target/classpath.txt)" com.dortavik.stubs.MongoServerLauncher > logs/mongo.log 2>&1 &
fi
wait_for 4567; wait_for 4568; wait_for 4569; wait_for 27017
echo "stand-ins up: kinesalite 4567, dynalite 4568, mileage API 4569, MongoDB 27017"

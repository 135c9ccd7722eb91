#!/usr/bin/env bash
# Installs MariaDB from Debian's packages where it is missing, starts it and creates the database
# and the user that the tests and the example use (database cx, user cx, password cx). Run as root;
# safe to run twice.
set -e
if ! dpkg -s mariadb-server >/dev/null 2>&1; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
service mariadb start
mariadb -e "CREATE DATABASE IF NOT EXISTS cx;
CREATE USER IF NOT EXISTS 'cx'@'localhost' IDENTIFIED BY 'cx';
GRANT ALL ON cx.* TO 'cx'@'localhost';"

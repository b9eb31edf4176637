#!/usr/bin/env bash
# Sets up the MariaDB server that web.example.Sample reads: installs Debian's mariadb-server when
# missing, starts it on 127.0.0.1:3306, and creates eccube_db, the user DB_USER and dtb_products.
# Running it again changes nothing.
set -euo pipefail

if ! command -v mariadbd >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

if ! mariadb-admin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld
    chown mysql:mysql /run/mysqld
    setsid nohup mysqld_safe --bind-address=127.0.0.1 --port=3306 >/dev/null 2>&1 < /dev/null &
    for _ in $(seq 1 60); do
        mariadb-admin ping >/dev/null 2>&1 && break
        sleep 1
    done
fi

mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS eccube_db CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'DB_USER'@'%' IDENTIFIED BY 'DB_PASSWORD';
GRANT SELECT ON eccube_db.* TO 'DB_USER'@'%';
CREATE TABLE IF NOT EXISTS eccube_db.dtb_products (
    product_id INT PRIMARY KEY,
    name VARCHAR(255) NOT NULL
) CHARACTER SET utf8mb4;
INSERT IGNORE INTO eccube_db.dtb_products (product_id, name) VALUES
    (1, '抹茶アイスクリーム'),
    (2, 'Chocolate Cake'),
    (3, 'Cheese Tart');
SQL

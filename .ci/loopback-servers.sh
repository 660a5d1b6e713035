#!/usr/bin/env bash
# Starts the loopback servers that the Samba (J14) and WebDAV (J15) tests use, if they are not running:
#   smbd on 127.0.0.1 (no nmbd: it answers nothing on loopback and would bind 0.0.0.0), share "docs" for user smbtest / smbpass
#   apache2 with mod_dav on 127.0.0.1:18080, Basic auth davtest / davpass
# Both serve folders under $SRV (default /tmp/office-loopback); the tests make their own files there.
# Needs Debian's samba and apache2 (.ci/run installs them). Idempotent.
set -eu
PATH=$PATH:/usr/sbin:/sbin
SRV=${SRV:-/tmp/office-loopback}
mkdir -p "$SRV"/smb/{share,private,lock,state,cache,pid,log} "$SRV"/dav/root "$SRV"/dav/run

up() { (exec 3<>/dev/tcp/127.0.0.1/"$1") 2>/dev/null; }
wait_up() { for _ in $(seq 1 50); do up "$1" && return 0; sleep 0.2; done; echo "port $1 did not open" >&2; return 1; }

if ! up 445; then
  id smbtest >/dev/null 2>&1 || useradd -M -s /usr/sbin/nologin smbtest
  cat > "$SRV/smb/smb.conf" <<CONF
[global]
  workgroup = WORKGROUP
  netbios name = LOOPNAS
  interfaces = lo
  bind interfaces only = yes
  smb ports = 445
  server min protocol = NT1
  ntlm auth = yes
  map to guest = never
  disable netbios = yes
  disable spoolss = yes
  load printers = no
  printcap name = /dev/null
  pid directory = $SRV/smb/pid
  lock directory = $SRV/smb/lock
  state directory = $SRV/smb/state
  cache directory = $SRV/smb/cache
  private dir = $SRV/smb/private
  passdb backend = tdbsam:$SRV/smb/private/passdb.tdb
  log file = $SRV/smb/log/log.%m
[docs]
  path = $SRV/smb/share
  read only = no
  valid users = smbtest
  force user = root
CONF
  printf 'smbpass\nsmbpass\n' | smbpasswd -c "$SRV/smb/smb.conf" -s -a smbtest >/dev/null
  smbd -D -s "$SRV/smb/smb.conf"
  wait_up 445
fi

if ! up 18080; then
  htpasswd -bc "$SRV/dav/htpasswd" davtest davpass 2>/dev/null
  chown -R www-data "$SRV/dav/root" "$SRV/dav/run"
  M=/usr/lib/apache2/modules
  cat > "$SRV/dav/httpd.conf" <<CONF
ServerName 127.0.0.1
Listen 127.0.0.1:18080
PidFile $SRV/dav/run/httpd.pid
ErrorLog $SRV/dav/error.log
User www-data
Group www-data
LoadModule mpm_event_module $M/mod_mpm_event.so
LoadModule authz_core_module $M/mod_authz_core.so
LoadModule authn_core_module $M/mod_authn_core.so
LoadModule authn_file_module $M/mod_authn_file.so
LoadModule auth_basic_module $M/mod_auth_basic.so
LoadModule authz_user_module $M/mod_authz_user.so
LoadModule dav_module $M/mod_dav.so
LoadModule dav_fs_module $M/mod_dav_fs.so
DAVLockDB $SRV/dav/run/davlock
DocumentRoot $SRV/dav/root
<Directory $SRV/dav/root>
  Dav On
  AuthType Basic
  AuthName webdav
  AuthUserFile $SRV/dav/htpasswd
  Require valid-user
</Directory>
CONF
  apache2 -f "$SRV/dav/httpd.conf" -k start
  wait_up 18080
fi

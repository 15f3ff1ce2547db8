#!/usr/bin/env python3
"""Stand-in for the site's web service, which can't be had here.

Answers the app's actions (a JSON body POSTed to /<method>) from data.json in this folder:
getHome, getUpdateInfo, getAllDataByType (a page of the shop or news groups) and flowcount
(keeps each record in memory; GET /flowcount lists them). Serves logo.png and update.apk too.
Usage: python3 stubs/site_server.py [port]   (18080, the app's server_address, by default)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
FLOWCOUNT_FIELDS = ("ParentId", "TitleId", "TitleName", "PhoneType", "IpAddress", "areaname", "createdate")
records = []


class Handler(BaseHTTPRequestHandler):
    def base(self):
        return "http://%s/" % self.headers["Host"]

    def reply(self, status, body, kind="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        name = self.path.lstrip("/")
        if name == "flowcount":
            return self.reply(200, records)
        if name in ("logo.png", "update.apk"):
            with open(os.path.join(HERE, name), "rb") as f:
                return self.reply(200, f.read(), "application/octet-stream")
        self.reply(404, {"error": "no such file"})

    def do_POST(self):
        try:
            params = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
            answer = getattr(self, "action_" + self.path.lstrip("/"), None)
            if answer is None:
                return self.reply(404, {"error": "no such method"})
            self.reply(200, answer(params))
        except (ValueError, KeyError, TypeError) as e:
            self.reply(400, {"error": str(e)})

    def action_getHome(self, params):
        return DATA["home"]

    def action_getUpdateInfo(self, params):
        update = dict(DATA["update"])
        update["url"] = self.base() + update.pop("file")
        return update

    def action_getAllDataByType(self, params):
        kind, page, size = params["type"], int(params["page"]), int(params["size"])
        groups = DATA["groups"][kind]
        start = (page - 1) * size
        out = []
        for i, group in enumerate(groups[start:start + size], start + 1):
            item = {"id": str(i), "name": group["name"]}
            if kind == "shop":
                item["lists"] = [{"shopName": s, "logoImageUrl2": self.base() + "logo.png"} for s in group["entries"]]
            else:
                item["infols"] = [{"title": t} for t in group["entries"]]
            out.append(item)
        return {"list": out}

    def action_flowcount(self, params):
        kept = all(field in params for field in FLOWCOUNT_FIELDS)
        if kept:
            records.append({field: params[field] for field in FLOWCOUNT_FIELDS})
        return {"flag": 1 if kept else 0}


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18080
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()

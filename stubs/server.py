#!/usr/bin/env python3
"""Stand-in for the app's backend, which can't be had here: answers task=settings, search and single
from data.json and serves cover.png, on http://127.0.0.1:8080/ (the app's default address)."""
import base64, json, os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, "data.json"), encoding="utf-8"))
PAGE_SIZE = 3


class Handler(BaseHTTPRequestHandler):
    def post(self, p):
        pic = f"http://{self.headers['Host']}/{p['pic']}" if p["pic"] else ""
        return {"pid": p["pid"], "song": p["song"], "artist": p["artist"], "pic": pic}

    def answer(self, body, kind="application/json; charset=utf-8"):
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        if self.path != "/cover.png":
            return self.send_error(404)
        self.answer(open(os.path.join(HERE, "cover.png"), "rb").read(), "image/png")

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        # Split only: a Base64 key holds + / =, so the body is not form-decoded.
        req = dict(part.split("=", 1) for part in body.split("&") if "=" in part)
        task, posts = req.get("task"), DATA["posts"]
        post = next((p for p in posts if p["pid"] == req.get("pid")), None)
        if task == "settings":
            out = DATA["settings"]
        elif task == "search":
            query = base64.b64decode(req["key"]).decode().casefold()
            found = [p for p in posts if query in p["song"].casefold() or query in p["artist"].casefold()]
            start = (int(req.get("page", 1)) - 1) * PAGE_SIZE
            out = [self.post(p) for p in found[start:start + PAGE_SIZE]]
        elif task == "single" and post:
            out = dict(self.post(post), comments=DATA["comments"].get(post["pid"], []),
                       related=[self.post(p) for p in posts if p["artist"] == post["artist"] and p is not post])
        else:
            return self.send_error(404, "unknown task or pid")
        self.answer(json.dumps(out, ensure_ascii=False).encode())


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", 8080), Handler).serve_forever()

/*
 * A stand-in for the Internxt gateway on 127.0.0.1:8089: one account (ada@example.com, password
 * "correct horse") with its tokens, folders and files, in memory.
 */
package main

import (
	"cmp"
	"crypto/rand"
	"crypto/sha256"
	"encoding/json"
	"fmt"
	"io"
	"net/http"
	"strings"
	"sync"
)

const (
	login   = "POST /drive/auth/login"
	refresh = "GET /drive/users/refresh"
	list    = "GET /drive/folders/content/{uuid}/folders"
	create  = "POST /drive/folders"
	put     = "PUT /network/buckets/{bucket}/files"
	file    = "POST /drive/files"
)

var (
	mu   sync.Mutex
	user = map[string]string{"userId": rand.Text(), "mnemonic": "stand in words", "bridgeUser": rand.Text(),
		"name": "Ada Lovelace", "bucket": rand.Text(), "rootFolderId": rand.Text()}
	tokens  = map[string]bool{}
	folders = map[string][]any{user["rootFolderId"]: {}}
	files   = map[string][]byte{}
)

// answer gives r's status and JSON answer; b is its body, id a new id.
func answer(r *http.Request, b []byte, id string) (int, any) {
	var in map[string]any
	json.Unmarshal(b, &in)
	parent, _ := cmp.Or(in["parentFolderUuid"], in["folderUuid"], any(r.PathValue("uuid"))).(string)
	name, password, _ := r.BasicAuth()
	switch r.Pattern {
	case login:
		if in["email"] != "ada@example.com" || in["password"] != "correct horse" {
			return 401, "wrong email or password"
		}
		tokens[id] = true
		return 200, map[string]any{"token": id, "user": user}
	case put:
		if name != user["bridgeUser"] || password != fmt.Sprintf("%x", sha256.Sum256([]byte(user["userId"]))) || r.PathValue("bucket") != user["bucket"] {
			return 401, "wrong credentials or bucket"
		}
		files[id] = b
		return 200, map[string]string{"id": id}
	}
	switch {
	case !tokens[strings.TrimPrefix(r.Header.Get("Authorization"), "Bearer ")]:
		return 401, "unknown token"
	case r.Pattern == refresh:
		tokens[id] = true
		return 200, map[string]string{"newToken": id}
	case folders[parent] == nil || r.Pattern == file && files[fmt.Sprint(in["fileId"])] == nil:
		return 404, "no such folder or file"
	case r.Pattern == create:
		f := map[string]any{"uuid": id, "plainName": in["plainName"], "parentUuid": parent}
		folders[parent] = append(folders[parent], f)
		folders[id] = []any{}
		return 201, f
	case r.Pattern == file:
		return 201, in
	}
	return 200, folders[parent]
}

func main() {
	for _, p := range []string{login, refresh, list, create, put, file} {
		http.HandleFunc(p, func(w http.ResponseWriter, r *http.Request) {
			mu.Lock()
			defer mu.Unlock()
			b, _ := io.ReadAll(r.Body)
			code, out := answer(r, b, rand.Text())
			w.WriteHeader(code)
			json.NewEncoder(w).Encode(out)
		})
	}
	panic(http.ListenAndServe("127.0.0.1:8089", nil))
}

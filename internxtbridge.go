/*
 * The Go side of the Java proxies, for the Internxt gateway or INTERNXT_API_URL. An empty
 * parentUUID names the root folder.
 */
package internxtbridge

import (
	"bytes"
	"cmp"
	"context"
	"crypto/sha256"
	"encoding/json"
	"fmt"
	"io"
	"net/http"
	"os"
	"path/filepath"
	"sync/atomic"
	"syscall"
	"time"
)

type LoginResult struct {
	email, userID, mnemonic, token, bridgeUser, displayName, bucket, rootFolderID string
}

func (r *LoginResult) Email() string        { return r.email }
func (r *LoginResult) UserID() string       { return r.userID }
func (r *LoginResult) Mnemonic() string     { return r.mnemonic }
func (r *LoginResult) Token() string        { return r.token }
func (r *LoginResult) BridgeUser() string   { return r.bridgeUser }
func (r *LoginResult) DisplayName() string  { return r.displayName }
func (r *LoginResult) Bucket() string       { return r.bucket }
func (r *LoginResult) RootFolderID() string { return r.rootFolderID }

type Folder struct{ name, uuid string }

func (f *Folder) Name() string { return f.name }
func (f *Folder) UUID() string { return f.uuid }

type ProgressListener interface {
	OnProgress(sent, total int64)
}

type Session struct {
	v      LoginResult
	token  atomic.Value
	ctx    context.Context
	cancel context.CancelFunc
}

func NewSession(email, userID, mnemonic, token, bridgeUser, bucket, rootFolderID string) *Session {
	s := &Session{v: LoginResult{email, userID, mnemonic, "", bridgeUser, "", bucket, rootFolderID}}
	s.token.Store(token)
	s.ctx, s.cancel = context.WithCancel(context.Background())
	return s
}

func Login(email, password string) (*LoginResult, error) {
	var a struct {
		Token string
		User  struct{ UserID, Mnemonic, BridgeUser, Name, Bucket, RootFolderID string }
	}
	in := map[string]string{"email": email, "password": password}
	if _, err := NewSession("", "", "", "", "", "", "").call("POST", "/drive/auth/login", in, &a); err != nil {
		return nil, err
	}
	u := a.User
	return &LoginResult{email, u.UserID, u.Mnemonic, a.Token, u.BridgeUser, u.Name, u.Bucket, u.RootFolderID}, nil
}

// call sends in as JSON, or an upload as it is, and decodes the answer into out.
func (s *Session) call(method, path string, in, out any) (string, error) {
	body, ok := in.(io.Reader)
	if !ok && in != nil {
		b, _ := json.Marshal(in)
		body = bytes.NewReader(b)
	}
	url := cmp.Or(os.Getenv("INTERNXT_API_URL"), "https://gateway.internxt.com")
	req, err := http.NewRequestWithContext(s.ctx, method, url+path, body)
	if err != nil {
		return "", err
	}
	req.Header.Set("Authorization", "Bearer "+s.Token())
	if p, ok := in.(*progress); ok {
		req.SetBasicAuth(s.v.bridgeUser, fmt.Sprintf("%x", sha256.Sum256([]byte(s.v.userID))))
		req.ContentLength = p.total
	}
	res, err := http.DefaultClient.Do(req)
	if err != nil {
		return "", err
	}
	defer res.Body.Close()
	b, err := io.ReadAll(res.Body)
	if err == nil && res.StatusCode >= 300 {
		err = fmt.Errorf("%s: %s", res.Status, b)
	}
	if err == nil && out != nil {
		err = json.Unmarshal(b, out)
	}
	return string(b), err
}

func (s *Session) Token() string {
	return s.token.Load().(string)
}

func (s *Session) Refresh() (string, error) {
	var a struct{ NewToken string }
	_, err := s.call("GET", "/drive/users/refresh", nil, &a)
	if err == nil {
		s.token.Store(a.NewToken)
	}
	return a.NewToken, err
}

func (s *Session) ListFoldersJSON(parentUUID string) (string, error) {
	return s.call("GET", "/drive/folders/content/"+cmp.Or(parentUUID, s.v.rootFolderID)+"/folders", nil, nil)
}

func (s *Session) CreateFolder(name, parentUUID string) (*Folder, error) {
	var a struct{ UUID, PlainName string }
	in := map[string]string{"plainName": name, "parentFolderUuid": cmp.Or(parentUUID, s.v.rootFolderID)}
	if _, err := s.call("POST", "/drive/folders", in, &a); err != nil {
		return nil, err
	}
	return &Folder{a.PlainName, a.UUID}, nil
}

func (s *Session) Cancel() {
	s.cancel()
}

type progress struct {
	io.Reader
	sent, total int64
	l           ProgressListener
}

func (p *progress) Read(b []byte) (int, error) {
	n, err := p.Reader.Read(b)
	if n > 0 {
		p.sent += int64(n)
		p.l.OnProgress(p.sent, p.total)
	}
	return n, err
}

// UploadFD reads a duplicate of fd, which the caller closes, and tells l of each read.
func (s *Session) UploadFD(path, parentUUID string, fd, size, mtime int64, l ProgressListener) error {
	dup, err := syscall.Dup(int(fd))
	if err != nil {
		return err
	}
	f := os.NewFile(uintptr(dup), path)
	defer f.Close()
	var a struct{ ID string }
	_, err = s.call("PUT", "/network/buckets/"+s.v.bucket+"/files", &progress{io.LimitReader(f, size), 0, size, l}, &a)
	if err == nil {
		_, err = s.call("POST", "/drive/files", map[string]any{"fileId": a.ID, "bucket": s.v.bucket, "folderUuid": cmp.Or(parentUUID, s.v.rootFolderID),
			"plainName": filepath.Base(path), "size": size, "modificationTime": time.Unix(mtime, 0).UTC().Format(time.RFC3339)}, nil)
	}
	return err
}

// Stand-in for the B4X library class HttpJob (jOkHttpUtils2): one HTTP request, JobDone raised on its target.
package b4j.udxlog_win;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;

public class httpjob extends B4AClass.ImplB4AClass {
	private static final HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
	public boolean _success;
	public String _errormessage = "";
	public Object _target;
	private byte[] body;
	private request req;

	/** The custom type MultipartFileData: one file part of a multipart post. */
	public static class _multipartfiledata {
		public String Dir, FileName, KeyName, ContentType;

		public void Initialize() {
			Dir = FileName = KeyName = ContentType = "";
		}
	}

	/** The request of a job, built by _download or _postmultipart and sent on the next turn of the message loop. */
	public static class request {
		HttpRequest.Builder builder;
		String error;
		int timeout = 30000;

		public void setTimeout(int ms) {
			timeout = ms;
		}
	}

	/**
	 * _name is ignored, so no JobName is kept, while HttpJob stores it as JobName.
	 */
	public String _initialize(BA _ba, String _name, Object _target) {
		if (ba == null) ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.httpjob", this);
		this._target = _target;
		return "";
	}

	/**
	 * The Java system property udxlog.redirect (e.g. http://127.0.0.1:8085), when set, takes the
	 * place of scheme, host and port of every http(s) URL; path and query are kept.
	 */
	static String redirect(String url) {
		// HttpJob has no such property: it always sends to the URL as given.
		String base = System.getProperty("udxlog.redirect");
		if (base == null || base.isEmpty()) return url;
		URI u = URI.create(url);
		if (u.getScheme() == null || !u.getScheme().toLowerCase().startsWith("http")) return url;
		String rest = u.getRawPath() == null ? "" : u.getRawPath();
		if (u.getRawQuery() != null) rest += "?" + u.getRawQuery();
		return base.replaceAll("/+$", "") + rest;
	}

	private static URI uri(String url) {
		// Callers put references like "DL/FR-001" or "a,b" into the query unencoded.
		return URI.create(redirect(url).replace(" ", "%20"));
	}

	public String _download(String _link) {
		req = new request();
		try {
			req.builder = HttpRequest.newBuilder(uri(_link)).GET();
		} catch (IllegalArgumentException e) {
			req.error = e.getMessage();
		}
		send();
		return "";
	}

	public String _postmultipart(String _link, Map _namevalues, List _files) throws Exception {
		String boundary = "---------------------------" + System.nanoTime();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (_namevalues != null && _namevalues.IsInitialized()) {
			for (int i = 0; i < _namevalues.getSize(); i++) {
				write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + _namevalues.GetKeyAt(i) + "\"\r\n\r\n"
						+ BA.ObjectToString(_namevalues.GetValueAt(i)) + "\r\n");
			}
		}
		if (_files != null && _files.IsInitialized()) {
			for (int i = 0; i < _files.getSize(); i++) {
				_multipartfiledata fd = (_multipartfiledata) _files.Get(i);
				write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fd.KeyName + "\"; filename=\"" + fd.FileName
						+ "\"\r\nContent-Type: " + fd.ContentType + "\r\n\r\n");
				out.write(Files.readAllBytes(Paths.get(fd.Dir, fd.FileName)));
				write(out, "\r\n");
			}
		}
		write(out, "--" + boundary + "--\r\n");
		req = new request();
		req.builder = HttpRequest.newBuilder(uri(_link)).header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofByteArray(out.toByteArray()));
		send();
		return "";
	}

	private static void write(ByteArrayOutputStream out, String s) {
		out.writeBytes(s.getBytes(StandardCharsets.UTF_8));
	}

	public request _getrequest() {
		return req;
	}

	/** Sends on the next turn of the message loop, so a timeout set after building still applies. */
	private void send() {
		final request r = req;
		BA.post(() -> {
			if (r.error != null) {
				done(false, null, r.error);
				return;
			}
			HttpRequest hr = r.builder.timeout(Duration.ofMillis(r.timeout)).build();
			client.sendAsync(hr, HttpResponse.BodyHandlers.ofByteArray()).whenComplete((resp, ex) -> {
				if (ex != null) {
					Throwable c = ex.getCause() != null ? ex.getCause() : ex;
					done(false, null, String.valueOf(c.getMessage() != null ? c.getMessage() : c));
				} else if (resp.statusCode() / 100 == 2) {
					done(true, resp.body(), "");
				} else {
					String text = new String(resp.body(), StandardCharsets.UTF_8);
					done(false, null, text.isEmpty() ? "HTTP " + resp.statusCode() : text);
				}
			});
		});
	}

	private void done(boolean ok, byte[] data, String error) {
		_success = ok;
		body = data;
		_errormessage = error;
		BA.forTarget(_target).raiseEventFromUI(this, "jobdone", this);
	}

	public String _getstring() {
		return new String(body, StandardCharsets.UTF_8);
	}

	public File.InputStreamWrapper _getinputstream() {
		return (File.InputStreamWrapper) AbsObjectWrapper.ConvertToWrapper(new File.InputStreamWrapper(), new ByteArrayInputStream(body));
	}

	public String _release() {
		body = null;
		return "";
	}
}

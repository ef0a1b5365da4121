/*
 * Uploads two lists of ADIF record lines to eQSL's ImportADIF page. The Home list goes first with
 * the first account; the Port list follows only if Home succeeded, using the second account, which
 * falls back to the first when empty. _eqsl_service_start drives the run. Each list passes through
 * Upload_Liste, which writes records into a temp .adi file in parts of up to 200 behind the shared
 * header and hands each part to UploadFile for a multipart POST. _parsehtml scans each HTML reply
 * and adds to the static success and duplicate counters, and the stages are chained by
 * CallSubDelayed plus Wait For on their finish events.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;

import b4j.example.cssutils;
import b4j.example.dateutils;

public class eqsl_upload {
    public static eqsl_upload mostCurrent = new eqsl_upload();
    /**
     * Event context for this module: the resumable subs resume on it, and the CallSubDelayed calls
     * and WaitFor events of this class are routed through it.
     */
    public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.eqsl_upload", null);
    public static Common __c;
    public static JFX _fx;
    /**
     * Credentials for the Home upload; _eqsl_user_2 and _eqsl_pw_2 serve the Port upload and are
     * copied from these at service start when left empty.
     */
    public static String _eqsl_pw_1;
    public static String _eqsl_user_1;
    public static String _eqsl_pw_2;
    public static String _eqsl_user_2;
    /**
     * Run totals: _successcounter sums the added-record counts and _dupcounter the duplicate lines
     * found by _parsehtml; both are reset only at service start, so they span the Home and Port
     * uploads.
     */
    public static int _successcounter;
    public static int _dupcounter;
    /**
     * _countqsos counts records in the current part file and is reset per part; _countmengeupload
     * is the combined size of both lists; _countuploaded is reset only at service start, so Port
     * progress continues where Home stopped.
     */
    public static int _countqsos;
    public static int _countmengeupload;
    public static int _countuploaded;
    /**
     * Lines written at the top of every part file, ahead of its records.
     */
    public static List _adif_header;
    /**
     * Record lines; each element is written to the file as one line via BA.ObjectToString.
     */
    public static List _liste_home;
    public static List _liste_port;
    public static cssutils _cssutils;
    public static dateutils _dateutils;
    public static main _main;
    public static servicemodul _servicemodul;
    public static dbutils _dbutils;
    public static service_zusatz_info _service_zusatz_info;
    public static comaputilities _comaputilities;
    public static dxcc_modul _dxcc_modul;
    public static get_gma_refs _get_gma_refs;
    public static gpx_modul _gpx_modul;
    public static gpx_service _gpx_service;
    public static karte _karte;
    public static loc_service _loc_service;
    public static logcheck _logcheck;
    public static merge_service _merge_service;
    public static setup _setup;
    public static starter _starter;
    public static b4xcollections _b4xcollections;
    public static b4xpages _b4xpages;
    public static httputils2service _httputils2service;
    public static xuiviewsutils _xuiviewsutils;

    static {
        ba.loadHtSubs(eqsl_upload.class);
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.eqsl_upload", ba);
        }
        // Field defaults; _process_globals later replaces them with a new JFX and empty lists, so
        // the lists are null until it has run.
        __c = null;
        _fx = null;
        _eqsl_pw_1 = "";
        _eqsl_user_1 = "";
        _eqsl_pw_2 = "";
        _eqsl_user_2 = "";
        _successcounter = 0;
        _dupcounter = 0;
        _countqsos = 0;
        _countmengeupload = 0;
        _countuploaded = 0;
        _adif_header = null;
        _liste_home = null;
        _liste_port = null;
        _cssutils = null;
        _dateutils = null;
        _main = null;
        _servicemodul = null;
        _dbutils = null;
        _service_zusatz_info = null;
        _comaputilities = null;
        _dxcc_modul = null;
        _get_gma_refs = null;
        _gpx_modul = null;
        _gpx_service = null;
        _karte = null;
        _loc_service = null;
        _logcheck = null;
        _merge_service = null;
        _setup = null;
        _starter = null;
        _b4xcollections = null;
        _b4xpages = null;
        _httputils2service = null;
        _xuiviewsutils = null;
    }

    /**
     * State machine for a service run: each case is one step, continue moves to the state just
     * set, and return after WaitFor parks it until the named event resumes it with result.
     */
    public static class ResumableSub_eQSL_Service_Start extends BA.ResumableSub {
        public ResumableSub_eQSL_Service_Start(b4j.udxlog_win.eqsl_upload parent) {
            this.parent = parent;
        }

        b4j.udxlog_win.eqsl_upload parent;
        /**
         * Result of the last list upload; read in state 13 only after state 21 has set it from the
         * Home finish event.
         */
        boolean _erfolg = false;
        StringBuilderWrapper _txtret = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        this.state = 1;
                        Common.LogImpl("0111869953", "Start Sevice eQSL", 0);
                        parent._successcounter = (int) (0);
                        parent._dupcounter = (int) (0);
                        parent._countqsos = (int) (0);
                        parent._countuploaded = (int) (0);
                        // Counters are reset here and not in Upload_Liste, so they accumulate over
                        // both lists; e.g. 250 Home and 40 Port records give 290 as the progress
                        // total.
                        parent._countmengeupload = (int) (parent._liste_home.getSize() + parent._liste_port.getSize());
                        continue;

                    case 1:
                        this.state = 6;
                        // An empty second user or password is replaced by the first, so Port
                        // uploads with the Home account when no second one was set.
                        if (parent._eqsl_user_2.equals("")) {
                            this.state = 3;
                        }
                        continue;

                    case 3:
                        this.state = 6;
                        // no second account given: use the first one
                        parent._eqsl_user_2 = parent._eqsl_user_1;
                        continue;

                    case 6:
                        this.state = 7;
                        continue;

                    case 7:
                        this.state = 12;
                        if (parent._eqsl_pw_2.equals("")) {
                            this.state = 9;
                        }
                        continue;

                    case 9:
                        this.state = 12;
                        parent._eqsl_pw_2 = parent._eqsl_pw_1;
                        continue;

                    case 12:
                        this.state = 13;
                        // The call is queued, so the WaitFor on the next line is in place before
                        // Upload_Liste raises its finish event; that event's boolean arrives as
                        // result[0] in state 21.
                        Common.CallSubDelayed3(ba, eqsl_upload.getObject(), "Upload_Liste", (Object) (parent._liste_home), (Object) ("Home"));
                        Common.WaitFor("upload_liste_fin", ba, this, null);
                        this.state = 21;
                        return;

                    case 13:
                        this.state = 16;
                        // Port is uploaded only after Home reported success; a failed Home skips
                        // Port and goes straight to the summary.
                        if (_erfolg) {
                            this.state = 15;
                        }
                        continue;

                    case 15:
                        this.state = 16;
                        // Same pattern for the Port list; its result resumes in state 22 and
                        // replaces _erfolg.
                        Common.CallSubDelayed3(ba, eqsl_upload.getObject(), "Upload_Liste", (Object) (parent._liste_port), (Object) ("Port"));
                        Common.WaitFor("upload_liste_fin", ba, this, null);
                        this.state = 22;
                        return;

                    case 16:
                        this.state = 17;
                        _txtret = new StringBuilderWrapper();
                        _txtret.Initialize();
                        // The summary uses <BR> breaks; the processed figure is successes plus
                        // duplicates out of both list sizes, e.g. 280 added and 8 dups of 290
                        // gives "Verarbeitet: 288 von 290".
                        _txtret.Append("\n" + "<BR>Add Success: " + Common.SmartStringFormatter("", Integer.valueOf(parent._successcounter))
                                + "\n" + "<BR>Dups: " + Common.SmartStringFormatter("", Integer.valueOf(parent._dupcounter))
                                + "\n" + "<BR>Verarbeitet: " + Common.SmartStringFormatter("", Integer.valueOf(parent._dupcounter + parent._successcounter))
                                + " von " + Common.SmartStringFormatter("", Integer.valueOf(parent._liste_home.getSize() + parent._liste_port.getSize()))
                                + "\t\n");
                        continue;

                    case 17:
                        this.state = 20;
                        // On any failure, an HTTP error as well as a credential-mismatch reply,
                        // the localized user/password error text is appended.
                        if (!_erfolg) {
                            this.state = 19;
                        }
                        continue;

                    case 19:
                        this.state = 20;
                        _txtret.Append(Common.CRLF).Append("<BR>");
                        _txtret.Append(Common.CRLF).Append("<BR>");
                        _txtret.Append(parent._main._loc._localize("txt_UserPass_err"));
                        continue;

                    case 20:
                        this.state = -1;
                        // Hands the summary to main and closes the progress dialog; state -1 then
                        // ends the run.
                        Common.CallSubDelayed2(ba, (Object) (parent._main.getObject()), "UploadToeQSL_Fin", (Object) (_txtret.ToString()));
                        Common.LogImpl("0111869995", "eQSL Upload Beendet", 0);
                        parent._servicemodul._progdiagalt_off();
                        continue;

                    case 21:
                        this.state = 13;
                        _erfolg = (Boolean) result[0];
                        Common.LogImpl("0111869974", " Upload Home erfolgt: " + BA.ObjectToString(Boolean.valueOf(_erfolg)), 0);
                        continue;

                    case 22:
                        this.state = 16;
                        _erfolg = (Boolean) result[0];
                        Common.LogImpl("0111869978", " Upload Port erfolgt: " + BA.ObjectToString(Boolean.valueOf(_erfolg)), 0);
                        continue;

                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Class used as the target of this module's CallSubDelayed calls and as the HTTP job's event
     * target.
     */
    public static Class<?> getObject() {
        return eqsl_upload.class;
    }

    /**
     * Starts a run; parent is null, and every parent._ access to this class's fields reads a
     * static field, which Java resolves without using the reference.
     */
    public static void _eqsl_service_start() throws Exception {
        new ResumableSub_eQSL_Service_Start(null).resume(ba, null);
    }

    /**
     * Begins uploading one list and returns at its first WaitFor; the outcome is raised later as
     * Upload_liste_Fin, while the returned wrapper completes with null.
     */
    public static Common.ResumableSubWrapper _upload_liste(List _adif_liste_ul, String _homeport) throws Exception {
        ResumableSub_Upload_Liste rsub = new ResumableSub_Upload_Liste(null, _adif_liste_ul, _homeport);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Writes one list into the temp file in parts and uploads each; _homeport "Home" selects the
     * first account, any other value the second.
     */
    public static class ResumableSub_Upload_Liste extends BA.ResumableSub {
        public ResumableSub_Upload_Liste(b4j.udxlog_win.eqsl_upload parent, List _adif_liste_ul, String _homeport) {
            this.parent = parent;
            this._adif_liste_ul = _adif_liste_ul;
            this._homeport = _homeport;
        }

        b4j.udxlog_win.eqsl_upload parent;
        List _adif_liste_ul;
        String _homeport;
        File.TextWriterWrapper _tw = null;
        /**
         * Becomes 1 only when a full part failed, which stops the loop and blocks the upload of
         * the remainder.
         */
        byte _sucb = 0;
        int _maxqsos = 0;
        int _z = 0;
        String _txt_v = "";
        String _txt = "";
        boolean _suc = false;
        /**
         * Step and last index of the record loop over _adif_liste_ul, driven by states 35 and 36.
         */
        int step9;
        int limit9;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;

                    case 0:
                        this.state = 1;
                        Common.LogImpl("0111935489", "Upload_Liste: " + _homeport + ", " + BA.NumberToString(_adif_liste_ul.getSize()), 0);
                        _tw = new File.TextWriterWrapper();
                        _sucb = 0;
                        parent._countqsos = 0;
                        // the file is uploaded in parts of at most 200 QSOs
                        _maxqsos = 199;
                        continue;

                    case 1:
                        this.state = 34;
                        // An empty list uploads nothing and reports success, so an empty Home list
                        // still lets Port run.
                        if (_adif_liste_ul.getSize() > 0) {
                            this.state = 3;
                        } else {
                            this.state = 33;
                        }
                        continue;

                    case 3:
                        this.state = 4;
                        // The old temp file is removed and a new one opened with append false,
                        // starting with the header lines.
                        File.Delete(File.getDirTemp(), "UDXLog_eQSL_Upload_tmp.adi");
                        _tw.Initialize(File.OpenOutput(File.getDirTemp(), "UDXLog_eQSL_Upload_tmp.adi", false).getObject());
                        _tw.WriteList(parent._adif_header);
                        continue;

                    case 4:
                        this.state = 21;
                        step9 = 1;
                        limit9 = _adif_liste_ul.getSize() - 1;
                        _z = 0;
                        this.state = 35;
                        continue;

                    case 6:
                        this.state = 7;
                        // One record per line; _countqsos counts lines in this part,
                        // _countuploaded across the whole run.
                        _tw.WriteLine(BA.ObjectToString(_adif_liste_ul.Get(_z)));
                        parent._countqsos++;
                        parent._countuploaded++;
                        continue;

                    case 7:
                        this.state = 20;
                        // After the 200th record of a part, e.g. _z = 199 with _countqsos 200, the
                        // part is closed and sent.
                        if (parent._countqsos > _maxqsos) {
                            this.state = 9;
                        }
                        continue;

                    case 9:
                        this.state = 10;
                        _tw.Close();
                        // Progress shows the range of this part: with 450 records in total, the
                        // second part gives "QSO 200 - 400/450".
                        _txt_v = BA.NumberToString(parent._countuploaded - parent._countqsos);
                        _txt = parent._main._loc._localize("txt_UpFile_eQSL") + "\n" + "QSO " + _txt_v + " - "
                                + BA.NumberToString(parent._countuploaded) + "/" + BA.NumberToString(parent._countmengeupload);
                        Common.CallSubDelayed2(ba, parent._main.getObject(), "ProgDiagAlt_Change", _txt);
                        continue;

                    case 10:
                        this.state = 15;
                        if (_homeport.equals("Home")) {
                            this.state = 12;
                        } else {
                            this.state = 14;
                        }
                        continue;

                    case 12:
                        this.state = 15;
                        Common.LogImpl("0111935517", "4-Upload Home", 0);
                        // _uploadfile runs up to its HTTP WaitFor and returns; its result comes
                        // back as UploadFile_Fin, which state 15 waits for.
                        _uploadfile(parent._eqsl_user_1, parent._eqsl_pw_1);
                        continue;

                    case 14:
                        this.state = 15;
                        Common.LogImpl("0111935520", "5-Upload Port", 0);
                        _uploadfile(parent._eqsl_user_2, parent._eqsl_pw_2);
                        continue;

                    case 15:
                        this.state = 16;
                        // Parks until UploadFile_Fin; state 37 stores its boolean in _suc.
                        Common.WaitFor("uploadfile_fin", ba, this, null);
                        this.state = 37;
                        return;

                    case 16:
                        this.state = 19;
                        if (!_suc) {
                            this.state = 18;
                        }
                        continue;

                    case 18:
                        // upload failed: stop the loop
                        this.state = 19;
                        _sucb = 1;
                        this.state = 21;
                        continue;

                    case 19:
                        this.state = 20;
                        // Reopening with append false overwrites the sent part, so the next part
                        // again starts with the header; with exactly 200 records this leaves a
                        // header-only file and _countqsos 0, so no remainder is sent.
                        _tw.Initialize(File.OpenOutput(File.getDirTemp(), "UDXLog_eQSL_Upload_tmp.adi", false).getObject());
                        _tw.WriteList(parent._adif_header);
                        parent._countqsos = 0;
                        continue;

                    case 20:
                        this.state = 36;
                        continue;

                    case 21:
                        this.state = 22;
                        // Closes the last part, whether the loop ran to its end or a failed part
                        // jumped here.
                        _tw.Close();
                        continue;

                    case 22:
                        this.state = 31;
                        // After a normal loop end _sucb is still 0, so the remaining records, if
                        // any, go up. After a failed part _suc is false and _sucb is 1, so nothing
                        // more is sent.
                        if ((_suc || _sucb == 0) && parent._countqsos > 0) {
                            this.state = 24;
                        }
                        continue;

                    case 24:
                        this.state = 25;
                        // For the remainder of 450 records, _countuploaded 450 and _countqsos 50
                        // give "QSO 400 - 450/450".
                        _txt_v = BA.NumberToString(parent._countuploaded - parent._countqsos);
                        _txt = parent._main._loc._localize("txt_UpFile_eQSL") + "\n" + "QSO " + _txt_v + " - "
                                + BA.NumberToString(parent._countuploaded) + "/" + BA.NumberToString(parent._countmengeupload);
                        Common.CallSubDelayed2(ba, parent._main.getObject(), "ProgDiagAlt_Change", _txt);
                        continue;

                    case 25:
                        this.state = 30;
                        if (_homeport.equals("Home")) {
                            this.state = 27;
                        } else {
                            this.state = 29;
                        }
                        continue;

                    case 27:
                        this.state = 30;
                        Common.LogImpl("0111935545", "6-Upload Home", 0);
                        _uploadfile(parent._eqsl_user_1, parent._eqsl_pw_1);
                        continue;

                    case 29:
                        this.state = 30;
                        Common.LogImpl("0111935548", "7-Upload Port", 0);
                        _uploadfile(parent._eqsl_user_2, parent._eqsl_pw_2);
                        continue;

                    case 30:
                        this.state = 31;
                        Common.WaitFor("uploadfile_fin", ba, this, null);
                        this.state = 38;
                        return;

                    case 31:
                        this.state = 34;
                        continue;

                    case 33:
                        // nothing to upload
                        this.state = 34;
                        _suc = true;
                        continue;

                    case 34:
                        this.state = -1;
                        Common.LogImpl("0111935557", "Upload Liste Suc: " + BA.ObjectToString(Boolean.valueOf(_suc)), 0);
                        // _suc is the result of the last part sent; after a failed part it is
                        // false, so the service start skips Port.
                        Common.CallSubDelayed2(ba, eqsl_upload.getObject(), "Upload_liste_Fin", _suc);
                        continue;

                    case 35:
                        this.state = 21;
                        // Keeps looping while _z is within 0 to size-1; once past the end, control
                        // goes to state 21.
                        if (step9 > 0 && _z <= limit9 || step9 < 0 && _z >= limit9) {
                            this.state = 6;
                        }
                        continue;

                    case 36:
                        this.state = 35;
                        _z = 0 + _z + step9;
                        continue;

                    case 37:
                        this.state = 16;
                        _suc = (Boolean) result[0];
                        continue;

                    case 38:
                        this.state = 31;
                        _suc = (Boolean) result[0];
                        continue;

                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Empty body; the boolean raised under this name reaches the resumable sub waiting for
     * upload_liste_fin as result[0].
     */
    public static void _upload_liste_fin(boolean _erfolgreich) throws Exception {
    }

    /**
     * Reads eQSL's HTML reply: takes the text after the first "body>" match, splits it into lines
     * at each "br>", counts results, and returns false only when a line holds the user/password
     * mismatch message.
     */
    public static boolean _parsehtml(String _txt) throws Exception {
        int _z = 0;
        String[] _txt1 = null;
        boolean _erfolg = true;
        Common.LogImpl("0112066561", "ParseHTML", 0);
        Common.LogImpl("0112066562", _txt, 0);
        try {
            // Option 2 is case-insensitive: "BODY>" and "br>" also match "body>" and "<BR>". Without
            // "BODY>", index 1 throws, the catch logs it, and the result stays true.
            _txt1 = Regex.Split2("BODY>", (int) (2), _txt);
            // Only index 1 is scanned, the text between the first and second body> match; e.g.
            // "<html><body>X</body>" gives "X</" here.
            _txt1 = Regex.Split2("br>", (int) (2), _txt1[(int) (1)]);
            {
                final int step23 = 1;
                final int limit23 = (int) (_txt1.length - 1);
                _z = (int) (0);
                for (; (step23 > 0 && _z <= limit23) || (step23 < 0 && _z >= limit23); _z = ((int) (0 + _z + step23))) {
                    // A line may match several checks; each duplicate line adds one to
                    // _dupcounter.
                    if (_txt1[_z].toLowerCase().contains("bad record: duplicate")) {
                        _dupcounter = (int) (_dupcounter + 1);
                    }
                    if (_txt1[_z].toLowerCase().contains("records add")) {
                        // The number before "out of" is parsed: "Result: 12 out of 12 records
                        // added" gives "result: 12 " after lower-casing, " 12 " after removing
                        // "result:", and adds 12. A non-numeric prefix throws into the catch,
                        // keeping counts made so far.
                        String[] _txt2 = Regex.Split2("out of", (int) (2), _txt1[_z]);
                        _successcounter = (int) (_successcounter + (double) (Double.parseDouble(_txt2[(int) (0)].toLowerCase().replace("result:", "").trim())));
                    }
                    if (_txt1[_z].toLowerCase().contains("no match on eqsl_user/eqsl_pswd")) {
                        _erfolg = false;
                    }
                }
            }
        } catch (Exception e74) {
            // Any failure in splitting or parsing is logged and leaves _erfolg as it was, so the
            // method returns true unless a mismatch line was already seen.
            ba.setLastException(e74);
            Common.LogImpl("0112066581", "Fehler bei ParseHTML", 0);
            Common.LogImpl("0112066582", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        Common.LogImpl("0112066585", BA.ObjectToString(_erfolg), 0);
        return _erfolg;
    }

    /**
     * Sets fresh values for all module globals; until the lists are filled, a run finds them empty
     * and reports success with zero counts.
     */
    public static String _process_globals() throws Exception {
        _fx = new JFX();
        _eqsl_pw_1 = "";
        _eqsl_user_1 = "";
        _eqsl_pw_2 = "";
        _eqsl_user_2 = "";
        _successcounter = (int) (0);
        _dupcounter = (int) (0);
        _countqsos = (int) (0);
        _countmengeupload = (int) (0);
        _countuploaded = (int) (0);
        _adif_header = new List();
        _liste_home = new List();
        _liste_port = new List();
        return "";
    }

    /**
     * Empty body; the boolean raised under this name reaches the resumable sub waiting for
     * uploadfile_fin as result[0].
     */
    public static void _uploadfile_fin(boolean _sucret) throws Exception {
    }

    /**
     * Starts one multipart POST of the temp file and returns at the HTTP wait; the outcome is
     * raised later as UploadFile_Fin, not through the wrapper.
     */
    public static Common.ResumableSubWrapper _uploadfile(String _user, String _pw) throws Exception {
        ResumableSub_UploadFile rsub = new ResumableSub_UploadFile(null, _user, _pw);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static class ResumableSub_UploadFile extends BA.ResumableSub {
        public ResumableSub_UploadFile(b4j.udxlog_win.eqsl_upload parent, String _user, String _pw) {
            this.parent = parent;
            this._user = _user;
            this._pw = _pw;
        }

        b4j.udxlog_win.eqsl_upload parent;
        String _user;
        String _pw;
        httpjob _h_eqsl = null;
        httpjob._multipartfiledata _fd = null;
        boolean _sucret = false;
        Map _nv = null;
        String _sresult = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;

                    case 0:
                        this.state = 1;
                        Common.LogImpl("0112001025", "Upload eQSL File", 0);
                        _h_eqsl = new httpjob();
                        _fd = new httpjob._multipartfiledata();
                        _sucret = false;
                        _fd.Initialize();
                        // The file part sends the current temp file under the form key "Filename";
                        // the map below carries the credentials and the file name as plain form
                        // values.
                        _fd.Dir = File.getDirTemp();
                        _fd.FileName = "UDXLog_eQSL_Upload_tmp.adi";
                        _fd.KeyName = "Filename";
                        _fd.ContentType = "application/octet-stream";
                        _nv = new Map();
                        _nv.Initialize();
                        _nv.Put((Object) ("EQSL_USER"), (Object) (_user));
                        _nv.Put((Object) ("EQSL_PSWD"), (Object) (_pw));
                        _nv.Put((Object) ("FILE"), (Object) ("UDXLog_eQSL_Upload_tmp.adi"));
                        _nv.Put((Object) ("SUBMIT"), (Object) ("Upload It"));
                        // Empty job name; the job raises JobDone to this class.
                        _h_eqsl._initialize(ba, "", eqsl_upload.getObject());
                        _h_eqsl._postmultipart("https://www.eQSL.cc/qslcard/ImportADIF.cfm", _nv, Common.ArrayToList(new Object[]{(Object) (_fd)}));
                        // 120000 ms, two minutes, as the request timeout.
                        _h_eqsl._getrequest().setTimeout((int) (120000));
                        // Waits only for JobDone from this job; state 7 takes the finished job
                        // from result[0].
                        Common.WaitFor("jobdone", ba, this, _h_eqsl);
                        this.state = 7;
                        return;

                    case 7:
                        this.state = 1;
                        _h_eqsl = (httpjob) result[0];
                        continue;

                    case 1:
                        this.state = 6;
                        // HTTP success alone is not enough: the reply is parsed, and a mismatch
                        // message still yields false.
                        if (_h_eqsl._success) {
                            this.state = 3;
                        } else {
                            this.state = 5;
                        }
                        continue;

                    case 3:
                        this.state = 6;
                        _sresult = _h_eqsl._getstring();
                        _sucret = _parsehtml(_sresult);
                        continue;

                    case 5:
                        this.state = 6;
                        _sucret = false;
                        // On an HTTP failure the job's error message is logged and the result
                        // stays false.
                        Common.LogImpl("0112001054", _h_eqsl._errormessage, 0);
                        continue;

                    case 6:
                        this.state = -1;
                        Common.LogImpl("0112001057", "Upload File Fin: " + BA.ObjectToString(Boolean.valueOf(_sucret)), 0);
                        // The job is released before the finish event is raised; the result is
                        // already held in _sucret.
                        _h_eqsl._release();
                        Common.CallSubDelayed2(ba, eqsl_upload.getObject(), "UploadFile_Fin", (Object) (_sucret));
                        continue;

                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Empty body; the finished job reaches the resumable sub waiting for jobdone as result[0].
     */
    public static void _jobdone(httpjob _job) throws Exception {
    }
}

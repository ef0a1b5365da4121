/*
 * Gives the rest of the logging program shared helpers. It converts frequencies to band names and
 * to contest band labels, and it recognises and extracts award references in free text. It also
 * formats dates and file names, splits ADIF-style field records, and keeps key/value settings
 * encrypted in an SQLite file. It also drives the program's dialogs: file and folder choosers,
 * HTML message boxes, multi-select lists and three kinds of progress dialog. Shared controls,
 * dialogs, colours and the setup connection live in static fields that _process_globals creates,
 * so it must run before any chooser, dialog or date helper. Date order and separator, the
 * progress-dialog running flags, the reference prefix lists and the service folder are read from
 * and written to the starter module. Methods that wait are resumable subs: each resume call steps
 * a state machine, and a WaitFor or Sleep returns until the runtime re-enters it with the awaited
 * result.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.agraham.reflection.Reflection;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.DirectoryChooserWrapper;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.ProgressIndicatorWrapper;
import anywheresoftware.b4j.objects.SQL;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import anywheresoftware.b4j.objects.WebViewWrapper;
import anywheresoftware.b4x.object.B4XEncryption;

import b4j.example.cssutils;
import b4j.example.dateutils;

import java.lang.reflect.Method;
import java.util.Arrays;

import javafx.scene.text.Font;
import javafx.scene.text.TextBoundsType;

/**
 * Only static members are used. The resumable subs get null as parent and reach the shared fields
 * directly, while mostCurrent gives the runtime a module instance to hold.
 */
public class servicemodul {
    public static servicemodul mostCurrent = new servicemodul();
    /**
     * Runtime context shared by every method here: the resumable subs receive it as their ba
     * argument, and caught exceptions are stored in it through setLastException so that
     * Common.LastException can read them back later.
     */
    public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.servicemodul", null);
    public static Common __c;
    public static B4XViewWrapper.XUI _xui;
    public static JFX _fx;
    /**
     * Three-slot buffer reused by both date formatters; each call overwrites all three slots, so
     * it only ever holds the parts of the most recent date. It is allocated in _process_globals
     * and the formatters depend on that.
     */
    public static String[] _datumanzeiger;
    public static String _datumanzeige;
    public static FileChooserWrapper _fc;
    public static DirectoryChooserWrapper _dc;
    /**
     * Label, circular bar and dialog of the spinner progress dialog; _progdiagspin and its change
     * and value helpers write text and value into these shared controls.
     */
    public static LabelWrapper _lbl_progdiagspin;
    public static circularprogressbar _cpb;
    public static b4xdialog _cld_progdiagspin;
    public static b4xdialog _cld_progdiagalt;
    public static b4xloadingindicator _b4xloadingindicator1;
    public static LabelWrapper _lbl_progdiagalt;
    /**
     * WebView shared by both HTML message dialogs; each of them loads its HTML into it after
     * showing its panel.
     */
    public static WebViewWrapper _webview1;
    /**
     * Dialog colours for background, buttons and text, assigned in _process_globals and copied
     * into every b4xdialog and list template the dialog methods build.
     */
    public static int _bgc;
    public static int _buttoncolor;
    public static int _textcolor;
    /**
     * Connection to the setup database; _readsetupmapencoded and _writesetupmapencodet each open
     * it at their start and close it again before returning.
     */
    public static SQL _sql;
    /**
     * Path of the Service folder under the application's data folder, rebuilt at the start of each
     * setup read or write.
     */
    public static String _fold;
    /**
     * Bar, label and dialog of the bar progress dialog, used by _progdiagbar and by its change and
     * value helpers.
     */
    public static ProgressIndicatorWrapper.ProgressBarWrapper _progbar;
    public static LabelWrapper _lbl_progdiagbar;
    public static b4xdialog _cld_progdiagbar;
    public static cssutils _cssutils;
    public static dateutils _dateutils;
    public static main _main;
    public static dbutils _dbutils;
    public static service_zusatz_info _service_zusatz_info;
    public static comaputilities _comaputilities;
    public static dxcc_modul _dxcc_modul;
    public static eqsl_upload _eqsl_upload;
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
        // Registers this class's subs with the runtime. Only under a shell runtime, whose class
        // name ends in ShellBA, are the SHELL and CREATE events raised here, before the fields are
        // reset.
        ba.loadHtSubs(servicemodul.class);
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.servicemodul", ba);
        }
        // Every global starts as null, zero or empty here; the objects the helpers need are
        // created in _process_globals, so calling a chooser, dialog or date formatter before that
        // meets null fields and throws.
        __c = null;
        _xui = null;
        _fx = null;
        _datumanzeiger = null;
        _datumanzeige = "";
        _fc = null;
        _dc = null;
        _lbl_progdiagspin = null;
        _cpb = null;
        _cld_progdiagspin = null;
        _cld_progdiagalt = null;
        _b4xloadingindicator1 = null;
        _lbl_progdiagalt = null;
        _webview1 = null;
        _bgc = 0;
        _buttoncolor = 0;
        _textcolor = 0;
        _sql = null;
        _fold = "";
        _progbar = null;
        _lbl_progdiagbar = null;
        _cld_progdiagbar = null;
        _cssutils = null;
        _dateutils = null;
        _main = null;
        _dbutils = null;
        _service_zusatz_info = null;
        _comaputilities = null;
        _dxcc_modul = null;
        _eqsl_upload = null;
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
     * Returns the class itself, not an instance; _measuremultilinetextheight wraps it in a
     * JavaObject so the static MeasureMultilineTextHeight can be invoked by name.
     */
    public static Class<?> getObject() {
        return servicemodul.class;
    }

    /**
     * Returns the whole-number part of a positive value. The value is first rounded, and when the
     * rounding went up the result is corrected before the int cast truncates. Example 2.3: rounded
     * 2, the difference 0.3 is not negative, result 2. Example 2.7: rounded 3, difference -0.3,
     * 2.7 - 0.3 = 2.4, and the cast gives 2.
     */
    public static int _abrunden(double _tempzahl) throws Exception {
        // With zero fraction digits NumberFormat yields a whole number as text; commas are removed
        // before parsing so that output with grouping commas, such as 1,234, still parses.
        double _tempzah = Double.parseDouble(Common.NumberFormat(_tempzahl, 1, 0).replace(",", ""));
        Common.LogImpl("011468803", "TempZah: " + Common.SmartStringFormatter("", Double.valueOf(_tempzah)) + "", 0);
        if (_tempzahl - _tempzah >= 0.0) {
            return (int) _tempzah;
        }
        // Rounded up: step back below the original value
        return (int) (_tempzahl + (_tempzahl - _tempzah));
    }

    /**
     * Only 1 maps to true; 0 and every other value, negative or above 1, give false.
     */
    public static boolean _bintobool(int _intwert) throws Exception {
        try {
            if (_intwert != 1) {
                return false;
            }
            return true;
        } catch (Exception e) {
            ba.setLastException(e);
            return false;
        }
    }

    /**
     * Shows a folder chooser over the Form passed as _zielform and returns what the chooser's Show
     * gives back; the cast throws for any other object. _initdir becomes the start folder only
     * when that path exists.
     */
    public static String _browse_dir(String _title, String _initdir, Object _zielform) throws Exception {
        _dc.Initialize();
        if (File.Exists(_initdir, "")) {
            _dc.setInitialDirectory(_initdir);
        }
        return _dc.Show((Form) _zielform);
    }

    /**
     * Starts the file dialog flow and returns its wrapper, so a caller waiting for "complete" on
     * it receives the chosen path. None of the sub's states waits, so the whole flow already runs
     * inside the resume call made here.
     */
    public static Common.ResumableSubWrapper _browse_file(String _initdir, String _extension, boolean _save,
            Object _zielform) throws Exception {
        ResumableSub_Browse_File rsub = new ResumableSub_Browse_File(null, _initdir, _extension, _save, _zielform);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Keeps the arguments of _browse_file as fields so that the state machine in resume can read
     * them across steps; _path collects the dialog's answer.
     */
    public static class ResumableSub_Browse_File extends BA.ResumableSub {
        servicemodul parent;
        String _initdir;
        String _extension;
        boolean _save;
        Object _zielform;
        String _path = "";

        public ResumableSub_Browse_File(servicemodul parent, String _initdir, String _extension, boolean _save,
                Object _zielform) {
            this.parent = parent;
            this._initdir = _initdir;
            this._extension = _extension;
            this._save = _save;
            this._zielform = _zielform;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _fc.Initialize();
                        continue;
                    case 1:
                        state = 6;
                        if (File.Exists(_initdir, "")) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 6;
                        // _initdir is expected to name a file: its parent folder becomes the start
                        // folder, so passing a folder path starts the chooser one level above it.
                        _fc.setInitialDirectory(File.GetFileParent(_initdir));
                        continue;
                    case 6:
                        state = 7;
                        // The pattern is "*." plus the extension, so "adi" lists only *.adi files;
                        // the same _extension text also serves as the filter's description.
                        _fc.SetExtensionFilter(_extension, Common.ArrayToList(
                                new Object[]{"*." + Common.SmartStringFormatter("", _extension) + ""}));
                        _path = "";
                        continue;
                    case 7:
                        state = 12;
                        if (_save) {
                            state = 9;
                            continue;
                        }
                        state = 11;
                        continue;
                    case 9:
                        state = 12;
                        _path = _fc.ShowSave((Form) _zielform);
                        continue;
                    case 11:
                        state = 12;
                        _path = _fc.ShowOpen((Form) _zielform);
                        continue;
                    case 12:
                        state = -1;
                        Common.ReturnFromResumableSub(this, _path);
                        return;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Multi-select variant of _browse_file without a resumable wrapper: the same start-folder and
     * filter rules apply, and the list of chosen paths from ShowOpenMultiple is returned directly.
     */
    public static List _browse_file_multi(String _initdir, String _extension, Object _zielform) throws Exception {
        _fc.Initialize();
        if (File.Exists(_initdir, "")) {
            _fc.setInitialDirectory(File.GetFileParent(_initdir));
        }
        _fc.SetExtensionFilter(_extension,
                Common.ArrayToList(new Object[]{"*." + Common.SmartStringFormatter("", _extension) + ""}));
        List _filelist = new List();
        _filelist.Initialize();
        _filelist = _fc.ShowOpenMultiple((Form) _zielform);
        return _filelist;
    }

    // Completes a reference prefix depending on the length of the new input
    public static String _check_referenz(String _call, String _aktref) throws Exception {
        // _call is the text before the last keystroke and _aktref the new text, which in the call
        // from _chk_refs ends with the typed space. The length of _aktref picks the rule. The
        // result is always _call upper-cased plus "/" or "-", or _aktref unchanged when no rule
        // fires.
        Common.LogImpl("07340033", "check_Referenz", 0);
        Common.LogImpl("07340034", BA.NumberToString(_aktref.length()), 0);
        String _return = "";
        // Lengths 2 to 7 map to cases 0 to 5, and any other length skips every rule. Example: old
        // text "dl" and new text "dl " (length 3) select case 1. If "DL" is in one of the three
        // _varrefprefix_2 lists the result is "DL/"; if it is only in _variotalist, "DL-".
        switch (BA.switchObjectToInt(_aktref.length(), 2, 3, 4, 5, 6, 7)) {
            case 0:
                if (starter._varrefprefix_1.IndexOf(_call.toUpperCase()) >= 0) {
                    _return = _call.toUpperCase() + "/";
                }
                break;
            case 1:
                if (starter._varrefprefix_2.IndexOf(_call.toUpperCase()) >= 0
                        || starter._varrefprefix_2_a.IndexOf(_call.toUpperCase()) >= 0
                        || starter._varrefprefix_2_b.IndexOf(_call.toUpperCase()) >= 0) {
                    _return = _call.toUpperCase() + "/";
                } else if (starter._variotalist.IndexOf(_call.toUpperCase()) >= 0) {
                    _return = _call.toUpperCase() + "-";
                }
                break;
            case 2:
                // Length 4: a call found in any of the three _varrefprefix_3 lists gets "/".
                // Otherwise a "-" is added only for calls in _varcotadllist or ending in "FF", so
                // "DLFF" becomes "DLFF-".
                if (starter._varrefprefix_3.IndexOf(_call.toUpperCase()) < 0
                        && starter._varrefprefix_3_a.IndexOf(_call.toUpperCase()) < 0
                        && starter._varrefprefix_3_b.IndexOf(_call.toUpperCase()) < 0) {
                    if (starter._varcotadllist.IndexOf(_call.toUpperCase()) >= 0) {
                        _return = _call.toUpperCase() + "-";
                    } else if (_call.toUpperCase().endsWith("FF")) {
                        _return = _call.toUpperCase() + "-";
                    }
                } else {
                    _return = _call.toUpperCase() + "/";
                }
                break;
            case 3:
                // Length 5: every test that fires writes the same "-" ending, so their order does
                // not change the result. Example: old text "D/AB" has two characters after "/", so
                // if "D" is in _varrefprefix_1 the result is "D/AB-".
                if (starter._varrefprefix_1.IndexOf(_call.substring(0, 1).toUpperCase()) >= 0
                        && _call.length() - _call.indexOf("/") - 1 == 2) {
                    _return = _call.toUpperCase() + "-";
                }
                // For calls starting with G, the part after "/" must be exactly three characters
                // beginning with H; that length test also keeps substring(i, i + 2) inside the
                // string.
                if (_call.toUpperCase().startsWith("G") && _call.indexOf("/") > 1
                        && _call.length() - _call.indexOf("/") - 1 == 3
                        && _call.toUpperCase().substring(_call.indexOf("/"), _call.indexOf("/") + 2).equals("/H")) {
                    _return = _call.toUpperCase() + "-";
                }
                if (_call.toUpperCase().endsWith("FF")) {
                    _return = _call.toUpperCase() + "-";
                }
                if (starter._vartplist.IndexOf(_call.toUpperCase()) >= 0) {
                    _return = _call.toUpperCase() + "-";
                }
                break;
            case 4:
            case 5:
                // Lengths 6 and 7 only complete texts that already contain "/" after their first
                // character. Example: old text "DL/AM" leaves two characters after "/" and becomes
                // "DL/AM-".
                if (_call.indexOf("/") > 0) {
                    if (_call.toUpperCase().startsWith("G") && _call.indexOf("/") > 0
                            && _call.length() - _call.indexOf("/") - 1 == 3
                            && _call.toUpperCase().substring(_call.indexOf("/"), _call.indexOf("/") + 2).equals("/H")) {
                        _return = _call.toUpperCase() + "-";
                    }
                    if (_call.length() - _call.indexOf("/") - 1 == 2) {
                        _return = _call.toUpperCase() + "-";
                    }
                }
                break;
            default:
                break;
        }
        // An empty _return means no rule fired; handing back _aktref lets the caller keep exactly
        // what was typed.
        if (_return.equals("")) {
            Common.LogImpl("07340111", "varReturn leer, Return = neu", 0);
            return _aktref;
        }
        Common.LogImpl("07340114", "Return: " + _return, 0);
        return _return;
    }

    // Classifies a reference string by its award programme; "" if unknown
    public static String _chk_ref(String _chkstring) throws Exception {
        // IsMatch needs the whole trimmed string to match, and the first matching pattern wins, so
        // the order settles overlaps. "BRB-001" is COTA because that list is tested before the
        // general three-letters, dash, three-digits ARLHS pattern, while "ABC-001" falls through
        // to ARLHS. Some tests upper-case the input first; the others accept either case through
        // [A-Za-z].
        String _geforderteref = "";
        if (Regex.IsMatch("(EU|AS|AF|NA|SA|OC|AN)-\\d{3}", _chkstring.trim().toUpperCase())) {
            // Examples: "eu-005" counts as IOTA because this test upper-cases first; "DL-12345" is
            // WCA, "DLFF-0123" is WWFF and "AB1234" is WLOTA.
            _geforderteref = "IOTA";
        } else if (Regex.IsMatch("[A-Za-z]{2}-\\d{5}", _chkstring.trim())) {
            _geforderteref = "WCA";
        } else if (Regex.IsMatch("\\d{1}[A-Za-z]{1}-\\d{5}", _chkstring.trim())) {
            _geforderteref = "WCA";
        } else if (Regex.IsMatch("\\d{1}[A-Za-z]{1}\\d{1}-\\d{5}", _chkstring.trim())) {
            _geforderteref = "WCA";
        } else if (Regex.IsMatch("[A-Za-z]{1}\\d{1}-\\d{5}", _chkstring.trim()) && _chkstring.trim().length() == 8) {
            _geforderteref = "WCA";
        } else if (Regex.IsMatch("[A-Za-z]{2}\\d{1}-\\d{5}", _chkstring.trim())) {
            _geforderteref = "WCA";
        } else if (Regex.IsMatch("[A-Za-z]{2}\\d{4}", _chkstring.trim())) {
            _geforderteref = "WLOTA";
        } else if (Regex.IsMatch("(L|l)\\d{4}", _chkstring.trim())) {
            _geforderteref = "ILLW";
        } else if (Regex.IsMatch("(L|l)\\s\\d{4}", _chkstring.trim())) {
            _geforderteref = "ILLW";
        } else if (Regex.IsMatch("[A-Za-z]{2}(FF|ff)-\\d{4}", _chkstring.trim())) {
            _geforderteref = "WWFF";
        } else if (Regex.IsMatch("\\d{1}[A-Za-z]{1}(FF|ff)-\\d{4}", _chkstring.trim())) {
            _geforderteref = "WWFF";
        } else if (Regex.IsMatch("[A-Za-z]{1}(FF|ff)-\\d{4}", _chkstring.trim())) {
            _geforderteref = "WWFF";
        } else if (Regex.IsMatch("\\d{1}[A-Za-z]{1}\\d{1}(FF|ff)-\\d{4}", _chkstring.trim())) {
            _geforderteref = "WWFF";
        } else if (Regex.IsMatch("[A-Za-z]{1}\\d{1}(FF|ff)-\\d{4}", _chkstring.trim())
                && _chkstring.trim().length() == 8) {
            _geforderteref = "WWFF";
        } else if (Regex.IsMatch("[A-Za-z]{2}\\d{1}(FF|ff)-\\d{4}", _chkstring.trim())) {
            _geforderteref = "WWFF";
        } else if (Regex.IsMatch(
                "(BBN|BLB|BOB|BRB|FBN|HBN|HHB|KAB|MVB|NBN|NRB|NSB|OBB|RBN|RPB|SAB|SAR|SAX|SHB|SWB|THB|WBB|WNB|WSB)-\\d{3}",
                _chkstring.trim().toUpperCase())) {
            _geforderteref = "COTA";
        } else if (Regex.IsMatch("[A-Za-z]{3}\\s\\d{3}", _chkstring.trim())) {
            _geforderteref = "ARLHS";
        } else if (Regex.IsMatch("[A-Za-z]{3}-\\d{3}", _chkstring.trim())) {
            _geforderteref = "ARLHS";
        } else if (Regex.IsMatch("TP[A-Za-z]{2}-\\d{3}", _chkstring.trim().toUpperCase())) {
            _geforderteref = "STPW";
        } else if (Regex.IsMatch(
                "([A-Za-z]{1,3}|[A-Za-z]{1,3}\\d{1}|[A-Za-z]{1}\\d{2}|\\d{1}[A-Za-z]{1}\\d{1}|[A-Za-z]{1,2}\\d{1}[A-Za-z]{1}|\\d{1}[A-Za-z]{1})/[A-Za-z]{1,3}-\\d{3,4}",
                _chkstring.trim().toUpperCase())) {
            // SOTA and GMA share the format; the association prefix decides
            String[] _p = Regex.Split("/", _chkstring.trim());
            try {
                // The part before the first "/" is looked up exactly as it appears in the trimmed
                // input. Any exception during the lookup is logged, and the reference is then
                // rated GMA.
                if (starter._sota_assoz.ContainsKey(_p[0])) {
                    _geforderteref = "SOTA";
                } else {
                    _geforderteref = "GMA";
                }
            } catch (Exception e) {
                ba.setLastException(e);
                Common.LogImpl("09764910", "chk_Ref Error", 0);
                Common.LogImpl("09764911", BA.ObjectToString(Common.LastException(ba)), 0);
                _geforderteref = "GMA";
            }
        } else if (Regex.IsMatch("(X|x)\\d{5}", _chkstring.trim())) {
            _geforderteref = "MOTA";
        } else {
            _geforderteref = "";
        }
        Common.LogImpl("09764920", "Ref: " + Common.SmartStringFormatter("", _chkstring) + " -> "
                + Common.SmartStringFormatter("", _geforderteref) + "", 0);
        return _geforderteref;
    }

    public static String _chk_refs(String _neu, String _alt, TextInputControlWrapper.TextFieldWrapper _txt)
            throws Exception {
        Common.LogImpl("07274497",
                "Chk_Refs:\n\talt: +" + Common.SmartStringFormatter("", _alt) + "+ "
                + Common.SmartStringFormatter("", Integer.valueOf(_alt.length())) + "\n\tneu: +"
                + Common.SmartStringFormatter("", _neu) + "+ "
                + Common.SmartStringFormatter("", Integer.valueOf(_neu.length())) + "", 0);
        // Auto-completes a reference field while the user types. Only the part after the last ";"
        // is considered, and only when it ends with a space, is at most 7 characters long and the
        // old text's last part is not empty. It always returns "" and acts solely by setting
        // _txt's text.
        String _txt1 = "";
        String _txt2 = "";
        String _txt_replace = "";
        String _tx = "";
        // The input has three shapes. With ";" and text after it, _txt1 and _txt2 become the last
        // parts of the new and old text, and _tx the old text up to and including its last ";".
        // Ending with ";", _tx is the new text and nothing is completed because _txt1 stays empty.
        // Without ";", the whole texts are compared and _tx stays empty.
        if (_neu.contains(";")) {
            Common.LogImpl("07274504", "neu Contains ;", 0);
            if (!_neu.endsWith(";")) {
                Common.LogImpl("07274506", "end with ; false", 0);
                String[] _x = Regex.Split(";", _neu);
                String[] _y = Regex.Split(";", _alt);
                _txt1 = _x[_x.length - 1];
                _txt2 = _y[_y.length - 1];
                Common.LogImpl("07274513", "Neu", 0);
                for (int _i1 = 0; _i1 <= _x.length - 1; _i1++) {
                    Common.LogImpl("07274515", "" + Common.SmartStringFormatter("", Integer.valueOf(_i1)) + ", "
                            + Common.SmartStringFormatter("", _x[_i1]) + "", 0);
                }
                Common.LogImpl("07274518", "alt", 0);
                StringBuilderWrapper _sbi = new StringBuilderWrapper();
                _sbi.Initialize();
                for (int _i1 = 0; _i1 <= _y.length - 2; _i1++) {
                    _sbi.Append(_y[_i1]).Append(";");
                    Common.LogImpl("07274523", "" + Common.SmartStringFormatter("", Integer.valueOf(_i1)) + ", "
                            + Common.SmartStringFormatter("", _y[_i1]) + "", 0);
                }
                // Example: old "DL/AM-001;DL" and new "DL/AM-001;DL " give _txt2 "DL", _txt1 "DL "
                // and _tx "DL/AM-001;".
                _tx = _sbi.ToString();
            } else {
                _tx = _neu;
            }
        } else {
            _txt1 = _neu;
            _txt2 = _alt;
        }
        Common.LogImpl("07274534",
                "Chk_Refs, txt_:\n\talt: +" + Common.SmartStringFormatter("", _txt2) + "+ "
                + Common.SmartStringFormatter("", Integer.valueOf(_txt2.length())) + "\n\tneu: +"
                + Common.SmartStringFormatter("", _txt1) + "+ "
                + Common.SmartStringFormatter("", Integer.valueOf(_txt1.length())) + "\n\tvorhanden: +"
                + Common.SmartStringFormatter("", _tx) + "+ "
                + Common.SmartStringFormatter("", Integer.valueOf(_tx.length())) + "", 0);
        if (_txt1.endsWith(" ") && _txt1.length() <= 7 && _txt2.length() >= 1) {
            _txt_replace = _check_referenz(_txt2, _txt1);
        }
        // With the example above and a completion to "DL/", the field becomes "DL/AM-001;DL/"
        // because the old text holds a ";"; without one, only the completion is written. The " "
        // test covers a lone typed space: _check_referenz then hands back " " and nothing is
        // written.
        if (!_txt_replace.equals("") && !_txt_replace.equals(" ")) {
            Common.LogImpl("07274582", "txt_replace <>''", 0);
            if (_alt.contains(";")) {
                Common.LogImpl("07274584", "alt contains ;", 0);
                _txt.setText(_tx + _txt_replace);
            } else {
                Common.LogImpl("07274587", "lbl=replace ;", 0);
                _txt.setText(_txt_replace);
            }
        }
        return "";
    }

    // True if the comment contains an ADIF field header like <name:len>
    public static boolean _chkcommentcontadif(String _comment) throws Exception {
        // Find searches anywhere in the text, so one header in the middle is enough. The length
        // must be 1 to 3 digits closed by ">", so "<call:1234>" does not count, and "<:4>" has no
        // name and does not count either.
        if (Regex.Matcher("<[A-Za-z]+:\\d{1,3}>", _comment).Find()) {
            return true;
        }
        return false;
    }

    // True if the two maps differ
    public static boolean _comp_map(Map _map1, Map _map2) throws Exception {
        // Equal sizes plus every key of _map1 being present in _map2 mean both hold the same key
        // set, so one pass over _map1 is enough. Values are compared with equals, so an Integer 1
        // and the string "1" count as different.
        if (_map1.getSize() != _map2.getSize()) {
            return true;
        }
        for (int _i1 = 0; _i1 <= _map1.getSize() - 1; _i1++) {
            if (!_map2.ContainsKey(_map1.GetKeyAt(_i1))) {
                return true;
            }
            if (!_map2.Get(_map1.GetKeyAt(_i1)).equals(_map1.GetValueAt(_i1))) {
                return true;
            }
        }
        return false;
    }

    public static Map _datum_ymd(String _trennzeichen) throws Exception {
        Map _m1 = new Map();
        // The clock is read once, so all five parts come from the same instant, and the getters
        // use the local time zone. Month, day, hour and minute are padded to two digits. That
        // gives "Date" as yyyyMMdd, "Time" as HH:mm and "All" as both joined by _trennzeichen,
        // shaped yyyyMMdd_HH:mm for "_".
        String _datum = BA.NumberToString(DateTime.getNow());
        String _y = BA.NumberToString(DateTime.GetYear((long) Double.parseDouble(_datum)));
        String _m = Common.NumberFormat2(DateTime.GetMonth((long) Double.parseDouble(_datum)), 2, 0, 0, false);
        String _t = Common.NumberFormat2(DateTime.GetDayOfMonth((long) Double.parseDouble(_datum)), 2, 0, 0, false);
        String _st = Common.NumberFormat2(DateTime.GetHour((long) Double.parseDouble(_datum)), 2, 0, 0, false);
        String _mi = Common.NumberFormat2(DateTime.GetMinute((long) Double.parseDouble(_datum)), 2, 0, 0, false);
        _m1.Initialize();
        _m1.Put("Date", _y + _m + _t);
        _m1.Put("Time", _st + ":" + _mi);
        _m1.Put("All", _y + _m + _t + _trennzeichen + _st + ":" + _mi);
        return _m1;
    }

    // Input is yyyyMMdd; output follows the system date order and separator
    public static String _datumformatieren(String _datum) throws Exception {
        // The position fields must already hold the slot indices set by _datumformatservice, and
        // _datumanzeiger must be allocated. Example: year in slot 2, month in 1, day in 0 and
        // separator "." turn yyyyMMdd into dd.MM.yyyy. Input shorter than 6 characters makes
        // substring throw.
        _datumanzeiger[starter._vardatumposy] = _datum.substring(0, 4);
        _datumanzeiger[starter._vardatumposm] = _datum.substring(4, 6);
        _datumanzeiger[starter._vardatumposd] = _datum.substring(6);
        _datumanzeige = _datumanzeiger[0] + starter._vardatumtrenn + _datumanzeiger[1] + starter._vardatumtrenn
                + _datumanzeiger[2];
        return _datumanzeige;
    }

    /**
     * Like _datumformatieren but ignoring the system order: the result is always day, month, year
     * joined with the system separator, so yyyyMMdd becomes dd<sep>MM<sep>yyyy. It also overwrites
     * the shared _datumanzeiger and _datumanzeige.
     */
    public static String _datumformatieren_sbw(String _datum) throws Exception {
        _datumanzeiger[2] = _datum.substring(0, 4);
        _datumanzeiger[1] = _datum.substring(4, 6);
        _datumanzeiger[0] = _datum.substring(6);
        _datumanzeige = _datumanzeiger[0] + starter._vardatumtrenn + _datumanzeiger[1] + starter._vardatumtrenn
                + _datumanzeiger[2];
        return _datumanzeige;
    }

    // Derives separator and day/month/year positions from the system date format
    public static String _datumformatservice() throws Exception {
        String _m = DateTime.getDateFormat();
        byte _lengthtrenn = 0;
        // Scans the first five characters of the date pattern. _vardatumtrenn is written on every
        // step, so when none of them is "." or "/" it ends up holding the fifth character,
        // _lengthtrenn stays 0 and the positions are left untouched. The found character is
        // escaped before use as a Split pattern, because a bare "." would match any character.
        for (int _z = 1; _z <= 5; _z++) {
            starter._vardatumtrenn = _m.substring(_z - 1, _z);
            if (starter._vardatumtrenn.equals(".") || starter._vardatumtrenn.equals("/")) {
                _lengthtrenn = (byte) Regex.Split("\\" + _m.substring(_z - 1, _z), DateTime.getDateFormat())[0].length();
                break;
            }
        }
        // A first field of 2 letters means the year comes last, and the first letter tells whether
        // day or month comes first. A first field of 4 letters means the year comes first, and the
        // letter at index 5, the start of the second field, decides. Example "dd.MM.yyyy": day 0,
        // month 1, year 2. Example "yyyy/MM/dd": index 5 is "M", so year 0, month 1, day 2. Other
        // lengths, such as "d.M.yyyy", change nothing.
        switch (BA.switchObjectToInt(_lengthtrenn, (byte) 2, (byte) 4)) {
            case 0: {
                String _first = DateTime.getDateFormat().substring(0, 1);
                starter._vardatumposy = 2;
                switch (BA.switchObjectToInt(_first.toLowerCase(), "d", "m")) {
                    case 0:
                        starter._vardatumposd = 0;
                        starter._vardatumposm = 1;
                        break;
                    case 1:
                        starter._vardatumposd = 1;
                        starter._vardatumposm = 0;
                        break;
                    default:
                        break;
                }
                break;
            }
            case 1: {
                String _sixth = DateTime.getDateFormat().substring(5, 6);
                starter._vardatumposy = 0;
                switch (BA.switchObjectToInt(_sixth.toLowerCase(), "d", "m")) {
                    case 0:
                        starter._vardatumposd = 1;
                        starter._vardatumposm = 2;
                        break;
                    case 1:
                        starter._vardatumposd = 2;
                        starter._vardatumposm = 1;
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
        return "";
    }

    public static String _executelistview_1(String _eingabe, List _suchenlist, ListViewWrapper _listview1,
            boolean _onlynogma) throws Exception {
        Common.LogImpl("07405569", "Execute List View Main: " + Common.SmartStringFormatter("", _eingabe) + ", "
                + Common.SmartStringFormatter("", Boolean.valueOf(_onlynogma)) + "", 0);
        // Fills the list view with the entries of _suchenlist that contain _eingabe, ignoring
        // case. When that leaves 10 or fewer hits and BergePos.db exists in the service folder, a
        // database lookup adds up to 15 more rows below them, or one line with their count. It
        // always returns "".
        String _str = "";
        SQL _sql1 = null;
        // The view is cleared first, so each call shows only the hits for the current input.
        _listview1.getItems().Clear();
        for (int _z = 0; _z <= _suchenlist.getSize() - 1; _z++) {
            String _v = BA.ObjectToString(_suchenlist.Get(_z));
            if (_v.toUpperCase().contains(_eingabe.toUpperCase())) {
                _listview1.getItems().Add(_v);
            }
        }
        if (_listview1.getItems().getSize() <= 10) {
            if (File.Exists(starter._pfad_service, "BergePos.db")) {
                try {
                    if (_listview1.getItems().getSize() > 0) {
                        // _extract_gma supplies the rest of the clause, e.g. "DL/AM-001%'", so
                        // that references already in the list are excluded from the query;
                        // hits without a reference leave nothing to exclude.
                        _str = _extract_gma(_listview1.getItems());
                        if (!_str.equals("")) _str = " AND Berg NOT LIKE '%" + _str;
                    }
                    Common.LogImpl("07405589", "Str Filter: " + _str, 0);
                    _sql1 = new SQL();
                    _sql1.InitializeSQLite(starter._pfad_service, "BergePos.db", false);
                    // Single quotes are doubled so the input stays inside the LIKE literal
                    String _eingabesql = _eingabe.replace("'", "''");
                    // AND binds tighter than OR, so the condition reads: the comment matches (with
                    // the exclusion filter), or the name matches (with the filter) for a row not
                    // already among the comment matches. GROUP BY Cmt keeps one row per comment,
                    // sorted by comment and limited to 15.
                    String _query = "SELECT Berg, Cmt\nFROM Berge\nWHERE Cmt LIKE '%"
                            + Common.SmartStringFormatter("", _eingabesql) + "%' " + Common.SmartStringFormatter("", _str)
                            + " \n   Or Berg LIKE '%" + Common.SmartStringFormatter("", _eingabesql) + "%' "
                            + Common.SmartStringFormatter("", _str)
                            + " \n   And (Berg, Cmt) Not IN (\n   Select Berg, Cmt\n   FROM Berge\n   WHERE Cmt LIKE '%"
                            + Common.SmartStringFormatter("", _eingabesql) + "%' " + Common.SmartStringFormatter("", _str)
                            + ")\n   GROUP by Cmt ORDER BY Cmt ASC LIMIT 15";
                    List _l = new List();
                    // Each row comes back as a String[] in column order, so index 0 is Berg and
                    // index 1 is Cmt in the loop below.
                    _l.Initialize2(dbutils._executememorytable(_sql1, _query, (String[]) Common.Null, 0));
                    Common.LogImpl("07405610",
                            "Size von l: " + Common.SmartStringFormatter("", Integer.valueOf(_l.getSize())) + "", 0);
                    if (_l.getSize() > 0) {
                        // With _onlynogma the extra rows are listed after a marker line as "Berg;
                        // Cmt". Otherwise a single line reports only how many further matches
                        // exist.
                        if (_onlynogma) {
                            _listview1.getItems().Add("---- folgendes sind \"nur\" GMA usw. ----");
                            for (int _i = 0; _i <= _l.getSize() - 1; _i++) {
                                String[] _tx = (String[]) _l.Get(_i);
                                _listview1.getItems().Add("" + Common.SmartStringFormatter("", _tx[0]) + "; "
                                        + Common.SmartStringFormatter("", _tx[1]) + "");
                            }
                        } else {
                            _listview1.getItems().Add("-> weitere "
                                    + Common.SmartStringFormatter("", Integer.valueOf(_l.getSize())) + " von GMA?");
                        }
                    }
                } catch (Exception e) {
                    // A database error is logged and the view keeps the plain hits; the connection
                    // is closed after the try in both cases.
                    ba.setLastException(e);
                    Common.LogImpl("07405623", BA.ObjectToString(Common.LastException(ba)), 0);
                }
                _sql1.Close();
            }
        }
        return "";
    }

    public static String _ext_gma_ref(String _txt) throws Exception {
        String _gefgma = "";
        // Finds the first substring anywhere in _txt shaped as prefix, "/", one to three letters,
        // "-", three or four digits, the shape _chk_ref rates as SOTA or GMA; it returns "" when
        // there is none. Example: "worked DL/AM-001 today" gives "DL/AM-001". The match is not
        // bounded by spaces, so it can start or end inside a longer word.
        Regex.MatcherWrapper _m = Regex.Matcher(
                "([A-Za-z]{1,3}|[A-Za-z]{1,3}\\d{1}|[A-Za-z]{1}\\d{2}|\\d{1}[A-Za-z]{1}\\d{1}|[A-Za-z]{1,2}\\d{1}[A-Za-z]{1}|\\d{1}[A-Za-z]{1})/[A-Za-z]{1,3}-\\d{3,4}",
                _txt);
        while (_m.Find()) {
            _gefgma = _m.getMatch().trim();
            if (!_gefgma.equals("")) {
                break;
            }
        }
        return _gefgma;
    }

    public static String _ext_locator(String _call, String _txt) throws Exception {
        String _gefgma = "";
        // Searches _txt with the same pattern and first-match rule as _ext_gma_ref and returns
        // that match or ""; the result depends on _txt alone.
        Regex.MatcherWrapper _m = Regex.Matcher(
                "([A-Za-z]{1,3}|[A-Za-z]{1,3}\\d{1}|[A-Za-z]{1}\\d{2}|\\d{1}[A-Za-z]{1}\\d{1}|[A-Za-z]{1,2}\\d{1}[A-Za-z]{1}|\\d{1}[A-Za-z]{1})/[A-Za-z]{1,3}-\\d{3,4}",
                _txt);
        while (_m.Find()) {
            _gefgma = _m.getMatch().trim();
            if (!_gefgma.equals("")) {
                break;
            }
        }
        return _gefgma;
    }

    // Returns the first ";"-segment or space-separated word that is a known reference
    public static String _ext_ref(String _txt) throws Exception {
        String[] _c = new String[200];
        Arrays.fill(_c, "");
        byte _n = 0;
        // Candidates are each ";" segment, trimmed, followed by its space-separated words, tested
        // in that order. Example: "DL/AM-001 hut; EU-005" tests "DL/AM-001 hut", "DL/AM-001",
        // "hut" and "EU-005", and returns "DL/AM-001". If nothing is recognised the result is "".
        String[] _parts = Regex.Split(";", _txt);
        for (int _z = 0; _z <= _parts.length - 1; _z++) {
            _c[_n] = _parts[_z].trim();
            _n++;
            String[] _words = Regex.Split(" ", _parts[_z].trim());
            for (int _i = 0; _i <= _words.length - 1; _i++) {
                _c[_n] = _words[_i].trim();
                _n++;
            }
        }
        String _r = "";
        for (int _i2 = 0; _i2 <= _n - 1; _i2++) {
            if (!_chk_ref(_c[_i2]).equals("")) {
                _r = _c[_i2];
                break;
            }
        }
        return _r;
    }

    public static String _ext_ref_f_karte(String _txt) throws Exception {
        // Like _ext_ref, but it first searches the whole text for a SOTA/GMA-shaped reference,
        // which also finds one glued to punctuation. In "at DL/AM-001, fine" the word "DL/AM-001,"
        // fails _chk_ref's whole-string test, yet this search returns "DL/AM-001". The segment and
        // word scan runs only when the search finds nothing.
        String _tmpref = _ext_gma_ref(_txt);
        if (!_tmpref.equals("")) {
            return _tmpref;
        }
        String[] _c = new String[200];
        Arrays.fill(_c, "");
        byte _n = 0;
        String[] _parts = Regex.Split(";", _txt);
        for (int _z = 0; _z <= _parts.length - 1; _z++) {
            _c[_n] = _parts[_z].trim();
            _n++;
            String[] _words = Regex.Split(" ", _parts[_z].trim());
            for (int _i = 0; _i <= _words.length - 1; _i++) {
                _c[_n] = _words[_i].trim();
                _n++;
            }
        }
        String _r = "";
        for (int _i2 = 0; _i2 <= _n - 1; _i2++) {
            if (!_chk_ref(_c[_i2]).equals("")) {
                _r = _c[_i2];
                break;
            }
        }
        return _r;
    }

    // Maps reference type to reference for every recognised segment or word
    public static Map _ext_ref_map(String _txt) throws Exception {
        String[] _c = new String[200];
        Arrays.fill(_c, "");
        byte _n = 0;
        String[] _parts = Regex.Split(";", _txt);
        Map _mt = new Map();
        _mt.Initialize();
        _mt.Clear();
        for (int _z = 0; _z <= _parts.length - 1; _z++) {
            _c[_n] = _parts[_z].trim();
            _n++;
            String[] _words = Regex.Split(" ", _parts[_z].trim());
            for (int _i = 0; _i <= _words.length - 1; _i++) {
                _c[_n] = _words[_i].trim();
                _n++;
            }
        }
        // All candidates are tested, and Put replaces an earlier entry of the same type, so each
        // type keeps its last reference. Example: "EU-005; AS-007" gives {"IOTA": "AS-007"}, and a
        // text with no known reference gives an empty map.
        for (int _i2 = 0; _i2 <= _n - 1; _i2++) {
            String _rt = _chk_ref(_c[_i2]);
            if (!_rt.equals("")) {
                _mt.Put(_rt, _c[_i2]);
            }
        }
        return _mt;
    }

    // Builds the tail of a "Berg NOT LIKE" filter from the GMA refs found in the list
    public static String _extract_gma(List _l) throws Exception {
        StringBuilderWrapper _sbi = new StringBuilderWrapper();
        _sbi.Initialize();
        for (int _z = 0; _z <= _l.getSize() - 1; _z++) {
            Regex.MatcherWrapper _m = Regex.Matcher(
                    "([A-Za-z]{1,3}|[A-Za-z]{1,3}\\d{1}|[A-Za-z]{1}\\d{2}|\\d{1}[A-Za-z]{1}\\d{1}|[A-Za-z]{1,2}\\d{1}[A-Za-z]{1}|\\d{1}[A-Za-z]{1})/[A-Za-z]{1,3}-\\d{3,4}",
                    BA.ObjectToString(_l.Get(_z)));
            // Only the first match per list item is used, because the loop breaks after it, and
            // the matches are joined so that the caller's leading " AND Berg NOT LIKE '%"
            // completes the clause. Example: items "DL/AM-001 x", "foo" and "OE/ST-123" give
            // "DL/AM-001%' AND Berg NOT LIKE '%OE/ST-123%'". The pattern admits only letters,
            // digits, "/" and "-", so a match brings no quote character into the SQL.
            while (_m.Find()) {
                String _v = _m.getMatch().trim();
                if (_v.equals("")) {
                    continue;
                }
                if (_sbi.getLength() > 0) {
                    _sbi.Append("%' AND Berg NOT LIKE '%");
                }
                _sbi.Append(_v);
                break;
            }
        }
        if (_sbi.getLength() > 0) {
            _sbi.Append("%'");
        }
        return _sbi.ToString();
    }

    public static String _gendateiname() throws Exception {
        // GetTimeZoneOffset is in hours and 3.6E06 ms is one hour, so an offset of +2 takes
        // 7,200,000 ms off the current instant. Reading that shifted instant with the local-time
        // getters yields the UTC date fields used in the name.
        return _gendateiname2((long) (DateTime.getNow() - 3.6E06 * DateTime.getTimeZoneOffset()));
    }

    public static String _gendateiname2(long _datum) throws Exception {
        String _datei = "";
        String _jahr = BA.NumberToString(DateTime.GetYear(_datum));
        String _monv = Common.NumberFormat2(DateTime.GetMonth(_datum), 2, 0, 0, false);
        String _tag = Common.NumberFormat2(DateTime.GetDayOfMonth(_datum), 2, 0, 0, false);
        String _woche = BA.NumberToString(_getweekofyear(_datum));
        // The save-mode spinner index chooses the naming scheme: 3 uses the day, 2 the week, 1 the
        // month, 0 only the year and 4 a user-given name. Any other index returns "".
        switch (BA.switchObjectToInt(main._setuppage._spinnersavemode._getselectedindex(), 3, 2, 1, 0, 4)) {
            case 0:
                // Only the exact format text "UDXLog_dd_mm_yyyy" puts the day first; any other
                // text gives year, month, day. The week and month cases work the same way with
                // their own single format text.
                switch (BA.switchObjectToInt(main._setuppage._spn_dateiformat._getselecteditem(), "UDXLog_dd_mm_yyyy")) {
                    case 0:
                        _datei = "UDXLog_" + _tag + "_" + _monv + "_" + _jahr + ".db";
                        break;
                    default:
                        _datei = "UDXLog_" + _jahr + "_" + _monv + "_" + _tag + ".db";
                        break;
                }
                break;
            case 1:
                switch (BA.switchObjectToInt(main._setuppage._spn_dateiformat._getselecteditem(), "UDXLog_yyyy_ww")) {
                    case 0:
                        // Week numbers are not zero-padded, unlike month and day, so week 5 in the
                        // year-first form ends in "_5.db".
                        _datei = "UDXLog_" + _jahr + "_" + _woche + ".db";
                        break;
                    default:
                        _datei = "UDXLog_" + _woche + "_" + _jahr + ".db";
                        break;
                }
                break;
            case 2:
                switch (BA.switchObjectToInt(main._setuppage._spn_dateiformat._getselecteditem(), "UDXLog_yyyy_mm")) {
                    case 0:
                        _datei = "UDXLog_" + _jahr + "_" + _monv + ".db";
                        break;
                    default:
                        _datei = "UDXLog_" + _monv + "_" + _jahr + ".db";
                        break;
                }
                break;
            case 3:
                _datei = "UDXLog_" + _jahr + ".db";
                break;
            case 4:
                // A custom name gets ".db" appended unless it already ends in ".db" in any letter
                // case, so "Contest" becomes "Contest.db" while "Log.DB" stays as it is. An empty
                // label falls back to the fixed default file name.
                if (!main._setuppage._lbl_dateinamein.getText().equals("")) {
                    if (main._setuppage._lbl_dateinamein.getText().toLowerCase().endsWith(".db")) {
                        _datei = main._setuppage._lbl_dateinamein.getText();
                        break;
                    }
                    _datei = main._setuppage._lbl_dateinamein.getText() + ".db";
                    break;
                }
                _datei = "UDXLog_Logfile.db";
                break;
            default:
                break;
        }
        return _datei;
    }

    // Returns the last "/"-separated part that looks like a callsign
    public static String _getcall(String _logstr) throws Exception {
        String _return = "";
        // Each "/" part must fully match one of two shapes: one or two letters, one or two digits,
        // one to four letters; or digit, letter, digit, one to four letters. The loop does not
        // stop at a hit, so the last matching part wins. Parts without a digit, such as a
        // one-letter suffix, are skipped, and no match returns "".
        String[] _c = Regex.Split("/", _logstr.trim());
        for (int _z = 0; _z <= _c.length - 1; _z++) {
            if (Regex.IsMatch("[A-Za-z]{1,2}\\d{1,2}[A-Za-z]{1,4}", _c[_z])
                    || Regex.IsMatch("\\d{1}[A-Za-z]{1}\\d{1}[A-Za-z]{1,4}", _c[_z])) {
                _return = _c[_z];
            }
        }
        return _return;
    }

    public static String _getcountry() throws Exception {
        // Reads java.util.Locale.getDefault().getCountry() through reflection: the JVM's default
        // country code, such as "DE", or "" when the default locale has no country.
        Reflection _r = new Reflection();
        _r.Target = _r.RunStaticMethod("java.util.Locale", "getDefault", (Object[]) Common.Null,
                (String[]) Common.Null);
        return BA.ObjectToString(_r.RunMethod("getCountry"));
    }

    public static String _getlocator(String _txt) throws Exception {
        Map _m = new Map();
        _m.Initialize();
        // Each piece after a "<" is split at its first ":" for the lower-cased field name, and
        // after its first ">" for the value, which runs untrimmed to the next "<" regardless of
        // the declared length. Example: "<GRIDSQUARE:4>JO31 <mode:2>CW" gives "JO31 " with its
        // trailing space. A piece without ":" makes substring(0, -1) throw.
        String[] _c = Regex.Split("<", _txt);
        for (int _z = 1; _z <= _c.length - 1; _z++) {
            _m.Put(_c[_z].substring(0, _c[_z].indexOf(":")).toLowerCase(), _c[_z].substring(_c[_z].indexOf(">") + 1));
        }
        return BA.ObjectToString(_m.GetDefault("gridsquare", ""));
    }

    public static String _getmylocator(String _txt) throws Exception {
        Map _m = new Map();
        _m.Initialize();
        // Same parsing as _getlocator, but it returns the my_gridsquare field, or "" when the
        // record has none.
        String[] _c = Regex.Split("<", _txt);
        for (int _z = 1; _z <= _c.length - 1; _z++) {
            _m.Put(_c[_z].substring(0, _c[_z].indexOf(":")).toLowerCase(), _c[_z].substring(_c[_z].indexOf(">") + 1));
        }
        return BA.ObjectToString(_m.GetDefault("my_gridsquare", ""));
    }

    public static int _getweekofyear(long _d) throws Exception {
        // GetDayOfWeek gives 1 for Sunday up to 7 for Saturday, so _offset counts the days of the
        // first week that lie before the year's first day. Weeks therefore start on Sunday, and
        // the partial week holding the first day is week 1. Example: the year starts on a
        // Wednesday, offset 3. Day 4 gives floor(6 / 7) + 1 = 1, and day 5, the following Sunday,
        // gives floor(7 / 7) + 1 = 2.
        int _offset = DateTime.GetDayOfWeek(dateutils._setdate(DateTime.GetYear(_d), 1, 1)) - 1;
        return (int) (Common.Floor((DateTime.GetDayOfYear(_d) - 1 + _offset) / 7.0) + 1.0);
    }

    public static String _http_err_check(String _error, String _art) throws Exception {
        StringBuilderWrapper _sbg = new StringBuilderWrapper();
        _sbg.Initialize();
        // The error text is matched case-insensitively in a fixed order, so a message naming both
        // an SSL handshake failure and an unresolved host gets the SSL text. For _art "GPX_DL"
        // those two cases use other message keys and start with a line break. The remaining cases
        // ignore _art, and unknown errors get the generic txt_err_code_5 text.
        if (_error.toLowerCase().contains("sslhandshakeexception")) {
            switch (BA.switchObjectToInt(_art, "GPX_DL")) {
                case 0:
                    _sbg.Append("\n");
                    _sbg.Append(main._loc._localize("txt_err_code_1")).Append("\n");
                    _sbg.Append(main._loc._localize("txt_err_code_2"));
                    break;
                default:
                    _sbg.Append(main._loc._localize("txt_err_code_6"));
                    break;
            }
        } else if (_error.toLowerCase().contains("unable to resolve host")) {
            switch (BA.switchObjectToInt(_art, "GPX_DL")) {
                case 0:
                    _sbg.Append("\n");
                    _sbg.Append(main._loc._localize("txt_err_code_3"));
                    break;
                default:
                    _sbg.Append(main._loc._localize("txt_err_code_4"));
                    break;
            }
        } else if (_error.toLowerCase().contains("permission denied")) {
            _sbg.Append(main._loc._localize("txt_err_code_7"));
        } else if (_error.toLowerCase().contains("assets folder")) {
            _sbg.Append("Assets Folder, keine Schreibrechte");
        } else {
            _sbg.Append(main._loc._localize("txt_err_code_5"));
        }
        return _sbg.ToString();
    }

    // Items are either strings or String[2] {text, prefix}; prefix "-" renders as list item
    public static String _list_to_html(List _l, String _name) throws Exception {
        Common.LogImpl("011206657", "list_to_html", 0);
        boolean _vargentable = false;
        StringBuilderWrapper _sb = new StringBuilderWrapper();
        _sb.Initialize();
        // An empty list returns "" with no HTML at all. Array entries whose text is null or the
        // string "null" show as empty, and a null marker counts as no marker. Text is appended as
        // given, whereas _msgbox_html first filters each entry through _processtextwithattributes.
        if (_l.getSize() > 0) {
            _sb.Append("\n<!DOCTYPE html Public \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">\n   <html>\n\t\t<head>\n\t\t<meta content=\"text/html; charset=UTF-8\" http-equiv=\"content-type\">\n\t\t<title>UDXLog "
                    + Common.SmartStringFormatter("", _name) + "</title>\n\t\t</head>\n\t<body>\n");
            for (int _z = 0; _z <= _l.getSize() - 1; _z++) {
                String _inhalt = "";
                String[] _arr = new String[2];
                Arrays.fill(_arr, "");
                if (Common.GetType(_l.Get(_z)).startsWith("[")) {
                    String[] _org = (String[]) _l.Get(_z);
                    if (_org[0] != null && !_org[0].toLowerCase().equals("null")) {
                        _inhalt = _org[0];
                    } else {
                        _arr[0] = "";
                    }
                    if (_org[1] != null && !_org[1].toLowerCase().equals("null")) {
                        _arr[1] = _org[1];
                    } else {
                        _arr[1] = "";
                    }
                } else {
                    _inhalt = BA.ObjectToString(_l.Get(_z));
                    _arr[1] = "";
                }
                _arr[0] = _inhalt;
                // Consecutive "-" entries share one unordered list: it opens before the first of
                // them and closes at the next entry without the marker, or at the end. Example:
                // "Head", {"a", "-"}, {"b", "-"}, "Tail" gives a break line with Head, one list
                // holding a and b, then the list close directly followed by a break line with
                // Tail.
                if (!_arr[1].trim().equals("-") && _vargentable) {
                    _sb.Append("</ul>");
                    _vargentable = false;
                }
                if (_arr[1] == null) {
                    _sb.Append("<br>").Append(_arr[0]).Append("\n");
                } else {
                    switch (BA.switchObjectToInt(_arr[1].trim(), "-")) {
                        case 0:
                            if (!_vargentable) {
                                _sb.Append("<ul>").Append("\n");
                            }
                            _sb.Append("  <li>" + Common.SmartStringFormatter("", _arr[0]) + "</li>").Append("\n");
                            _vargentable = true;
                            break;
                        default:
                            _sb.Append("<br>").Append(_arr[0]).Append("\n");
                            break;
                    }
                }
            }
            if (_vargentable) {
                _sb.Append("</ul>").Append("\n");
            }
            _sb.Append("</body>").Append("\n");
            _sb.Append("</html>");
            Common.LogImpl("011206731", "msgbox_html, Lade html", 0);
            Common.LogImpl("011206732", "HTML zum Anzeigen:", 0);
            Common.LogImpl("011206733", _sb.ToString(), 0);
            Common.LogImpl("011206734", "--------------------------------------", 0);
        }
        return _sb.ToString();
    }

    public static double _measuremultilinetextheight(JFX.FontWrapper _font, double _width, String _text)
            throws Exception {
        JavaObject _jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), getObject());
        // Passes the native JavaFX font, the text and the wrap width to MeasureMultilineTextHeight
        // by name; the argument order must match that method's (Font, String, double) parameters.
        // The returned number is the text's height when wrapped at _width.
        return BA.ObjectToNumber(_jo.RunMethod("MeasureMultilineTextHeight",
                new Object[]{_font.getObject(), _text, _width}));
    }

    public static Common.ResumableSubWrapper _msgbox_html(List _msg, String _titel, String _pos, String _can,
            String _neg, String _showprog, B4XViewWrapper _target) throws Exception {
        // Starts the HTML message dialog; a caller waiting for "complete" on the returned wrapper
        // receives the pressed button's response code. _msg entries are strings or two-element
        // String arrays, as in _list_to_html.
        ResumableSub_msgbox_html rsub = new ResumableSub_msgbox_html(null, _msg, _titel, _pos, _can, _neg, _showprog,
                _target);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static class ResumableSub_msgbox_html extends BA.ResumableSub {
        servicemodul parent;
        List _msg;
        String _titel;
        String _pos;
        String _can;
        String _neg;
        String _showprog;
        B4XViewWrapper _target;

        public ResumableSub_msgbox_html(servicemodul parent, List _msg, String _titel, String _pos, String _can,
                String _neg, String _showprog, B4XViewWrapper _target) {
            this.parent = parent;
            this._msg = _msg;
            this._titel = _titel;
            this._pos = _pos;
            this._can = _can;
            this._neg = _neg;
            this._showprog = _showprog;
            this._target = _target;
        }

        boolean _vargentable = false;
        StringBuilderWrapper _sbn = null;
        int _i = 0;
        String _inhalt = "";
        String[] _str = null;
        String[] _org = null;
        b4xdialog _dialog = null;
        B4XViewWrapper _pwv = null;
        Common.ResumableSubWrapper _rs = null;
        int _ret = 0;
        int step10;
        int limit10;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        Common.LogImpl("011010049", "msgbox_html", 0);
                        continue;
                    case 1:
                        state = 6;
                        if (_pos.equals("")) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 6;
                        _pos = " ";
                        continue;
                    case 6:
                        state = 7;
                        continue;
                    case 7:
                        state = 12;
                        if (_neg.equals("")) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 12;
                        _neg = " ";
                        continue;
                    case 12:
                        state = 13;
                        continue;
                    case 13:
                        state = 18;
                        if (_can.equals("")) {
                            state = 15;
                        }
                        continue;
                    case 15:
                        state = 18;
                        _can = " ";
                        continue;
                    case 18:
                        state = 19;
                        continue;
                    case 19:
                        state = 70;
                        if (_msg.getSize() > 0) {
                            state = 21;
                        }
                        continue;
                    case 21:
                        state = 22;
                        _vargentable = false;
                        _sbn = new StringBuilderWrapper();
                        _sbn.Initialize();
                        _sbn.Append("\n<!DOCTYPE html Public \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">\n   <html>\n\t\t<head>\n\t\t<meta content=\"text/html; charset=UTF-8\" http-equiv=\"content-type\">\n\t\t<title>UDXLog "
                                + Common.SmartStringFormatter("", _titel) + "</title>\n\t\t</head>\n\t<body>\n");
                        continue;
                    case 22:
                        state = 66;
                        step10 = 1;
                        // Loop set-up: _i runs from 0 to the last index, state 71 tests the bound
                        // and 72 steps by one, so a list of n entries passes through states 24 to
                        // 65 n times.
                        limit10 = _msg.getSize() - 1;
                        _i = 0;
                        state = 71;
                        continue;
                    case 24:
                        state = 25;
                        _inhalt = "";
                        _str = new String[2];
                        Arrays.fill(_str, "");
                        continue;
                    case 25:
                        state = 46;
                        // Array entries are recognised by their type name starting with "[", which
                        // covers String[] {text, marker}; any other object is turned into its
                        // string and carries no marker.
                        if (Common.GetType(_msg.Get(_i)).startsWith("[")) {
                            state = 27;
                            continue;
                        }
                        state = 45;
                        continue;
                    case 27:
                        state = 28;
                        _org = (String[]) _msg.Get(_i);
                        continue;
                    case 28:
                        state = 35;
                        if (_org[0] != null && !_org[0].toLowerCase().equals("null")) {
                            state = 32;
                            continue;
                        }
                        state = 30;
                        continue;
                    case 30:
                        state = 35;
                        _str[0] = "";
                        continue;
                    case 32:
                        state = 35;
                        _inhalt = _org[0];
                        continue;
                    case 35:
                        state = 36;
                        continue;
                    case 36:
                        state = 43;
                        if (_org[1] != null && !_org[1].toLowerCase().equals("null")) {
                            state = 40;
                            continue;
                        }
                        state = 38;
                        continue;
                    case 38:
                        state = 43;
                        _str[1] = "";
                        continue;
                    case 40:
                        state = 43;
                        _str[1] = _org[1];
                        continue;
                    case 43:
                        state = 46;
                        continue;
                    case 45:
                        state = 46;
                        _inhalt = BA.ObjectToString(_msg.Get(_i));
                        _str[1] = "";
                        continue;
                    case 46:
                        state = 47;
                        // Every entry's text passes through _processtextwithattributes, so only
                        // the whitelisted inline tags reach the WebView and any other markup shows
                        // as text.
                        _str[0] = _processtextwithattributes(_inhalt);
                        continue;
                    case 47:
                        state = 50;
                        // Same list rules as _list_to_html: an entry without the "-" marker closes
                        // an open list, a "-" entry opens one if needed and adds a list item, and
                        // any other entry adds a break line.
                        if (!_str[1].trim().equals("-") && _vargentable) {
                            state = 49;
                        }
                        continue;
                    case 49:
                        state = 50;
                        _sbn.Append("</ul>");
                        _vargentable = false;
                        continue;
                    case 50:
                        state = 65;
                        if (_str[1] == null) {
                            state = 52;
                            continue;
                        }
                        state = 54;
                        continue;
                    case 52:
                        state = 65;
                        _sbn.Append("<br>").Append(_str[0]).Append("\n");
                        continue;
                    case 54:
                        state = 55;
                        continue;
                    case 55:
                        state = 64;
                        switch (BA.switchObjectToInt(_str[1].trim(), "-")) {
                            case 0:
                                state = 57;
                                continue;
                            default:
                                state = 63;
                                continue;
                        }
                    case 57:
                        state = 58;
                        continue;
                    case 58:
                        state = 61;
                        if (!_vargentable) {
                            state = 60;
                        }
                        continue;
                    case 60:
                        state = 61;
                        _sbn.Append("<ul>").Append("\n");
                        continue;
                    case 61:
                        state = 64;
                        _sbn.Append("  <li>" + Common.SmartStringFormatter("", _str[0]) + "</li>").Append("\n");
                        _vargentable = true;
                        continue;
                    case 63:
                        state = 64;
                        _sbn.Append("<br>").Append(_str[0]).Append("\n");
                        continue;
                    case 64:
                        state = 65;
                        continue;
                    case 65:
                        state = 72;
                        continue;
                    case 66:
                        state = 69;
                        if (_vargentable) {
                            state = 68;
                        }
                        continue;
                    case 68:
                        state = 69;
                        _sbn.Append("</ul>").Append("\n");
                        _vargentable = false;
                        continue;
                    case 69:
                        state = 70;
                        _sbn.Append("</body>").Append("\n");
                        _sbn.Append("</html>");
                        Common.LogImpl("011010128", "msgbox_html, Lade html", 0);
                        Common.LogImpl("011010129", "HTML zum Anzeigen:", 0);
                        Common.LogImpl("011010130", _sbn.ToString(), 0);
                        Common.LogImpl("011010131", "--------------------------------------", 0);
                        // The dialog sits at the top of _target and holds a 400 by 500 panel. The
                        // button moves below come after _showcustom because that call creates the
                        // buttons: the positive one goes to the left edge, and the negative one is
                        // widened to 200 at x 200.
                        _dialog = new b4xdialog();
                        _dialog._initialize(ba, _target);
                        _dialog._putattop = true;
                        Common.LogImpl("011010137", "Create Panel und Load Layout", 0);
                        _pwv = B4XViewWrapper.XUI.CreatePanel(ba, "");
                        _pwv.SetLayoutAnimated(0, 0.0, 0.0, 400.0, 500.0);
                        // The layout fills _webview1
                        _pwv.LoadLayout("WebView", ba);
                        Common.LogImpl("011010144", "Show Custom", 0);
                        _rs = _dialog._showcustom(_pwv, _pos, _neg, _can);
                        _dialog._getbutton(B4XViewWrapper.XUI.DialogResponse_Positive).setLeft(0.0);
                        _dialog._getbutton(B4XViewWrapper.XUI.DialogResponse_Negative).setLeft(200.0);
                        _dialog._getbutton(B4XViewWrapper.XUI.DialogResponse_Negative).setWidth(200.0);
                        _dialog._getbutton(B4XViewWrapper.XUI.DialogResponse_Negative).SetTextAlignment("CENTER", "LEFT");
                        _dialog._buttonscolor = _buttoncolor;
                        _dialog._buttonstextcolor = _textcolor;
                        _dialog._buttonsheight = Common.DipToCurrent(30);
                        Common.LogImpl("011010157", "Lade HTML String", 0);
                        // The HTML goes into _webview1 after the layout has filled it, so it
                        // appears in this dialog's panel; WaitFor then suspends the sub until the
                        // dialog closes.
                        _webview1.LoadHtml(_sbn.ToString());
                        Common.LogImpl("011010166", "Warte auf Entscheidung", 0);
                        Common.WaitFor("complete", ba, this, _rs);
                        state = 73;
                        return;
                    case 70:
                        state = -1;
                        continue;
                    case 71:
                        state = 66;
                        if (step10 > 0 && _i <= limit10 || step10 < 0 && _i >= limit10) {
                            state = 24;
                        }
                        continue;
                    case 72:
                        state = 71;
                        _i = 0 + _i + step10;
                        continue;
                    case 73:
                        state = 70;
                        // result[0] is the response the dialog's wait delivered, for example
                        // DialogResponse_Positive for the first button, and it becomes the sub's
                        // return value.
                        _ret = (Integer) result[0];
                        Common.ReturnFromResumableSub(this, _ret);
                        return;
                    default:
                        continue;
                }
            }
        }
    }

    public static void _complete(int _result) throws Exception {}

    public static Common.ResumableSubWrapper _msgbox_webview(String _msg, String _titel, String _pos, String _can,
            String _neg, String _showprog, B4XViewWrapper _target) throws Exception {
        // Shows a ready HTML string in a 600 by 500 WebView dialog and hands the pressed button's
        // response to a waiting caller. Unlike _msgbox_html, empty button texts are passed on
        // unchanged, the negative button is rearranged only when _neg is not empty, and the HTML
        // is not filtered.
        ResumableSub_msgbox_WebView rsub = new ResumableSub_msgbox_WebView(null, _msg, _titel, _pos, _can, _neg,
                _showprog, _target);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static class ResumableSub_msgbox_WebView extends BA.ResumableSub {
        servicemodul parent;
        String _msg;
        String _titel;
        String _pos;
        String _can;
        String _neg;
        String _showprog;
        B4XViewWrapper _target;

        public ResumableSub_msgbox_WebView(servicemodul parent, String _msg, String _titel, String _pos, String _can,
                String _neg, String _showprog, B4XViewWrapper _target) {
            this.parent = parent;
            this._msg = _msg;
            this._titel = _titel;
            this._pos = _pos;
            this._can = _can;
            this._neg = _neg;
            this._showprog = _showprog;
            this._target = _target;
        }

        b4xdialog _dialog = null;
        B4XViewWrapper _p = null;
        Common.ResumableSubWrapper _rs = null;
        int _ret = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        Common.LogImpl("011141121", "msgbox_WebView", 0);
                        Common.LogImpl("011141122", "Pos: " + Common.SmartStringFormatter("", _pos) + "\nNeg: "
                                + Common.SmartStringFormatter("", _neg) + "\nCan: "
                                + Common.SmartStringFormatter("", _can) + "", 0);
                        _dialog = new b4xdialog();
                        _dialog._initialize(ba, _target);
                        Common.LogImpl("011141131", "Create Panel und Load Layout", 0);
                        _p = B4XViewWrapper.XUI.CreatePanel(ba, "");
                        _p.SetLayoutAnimated(0, 0.0, 0.0, 600.0, 500.0);
                        _p.LoadLayout("WebView", ba);
                        Common.LogImpl("011141138", "Show Custom", 0);
                        _rs = _dialog._showcustom(_p, _pos, _neg, _can);
                        _dialog._getbutton(B4XViewWrapper.XUI.DialogResponse_Positive).setLeft(0.0);
                        continue;
                    case 1:
                        state = 4;
                        if (!_neg.equals("")) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        _dialog._getbutton(B4XViewWrapper.XUI.DialogResponse_Negative).setLeft(200.0);
                        _dialog._getbutton(B4XViewWrapper.XUI.DialogResponse_Negative).setWidth(200.0);
                        _dialog._getbutton(B4XViewWrapper.XUI.DialogResponse_Negative).SetTextAlignment("CENTER", "LEFT");
                        continue;
                    case 4:
                        state = -1;
                        _dialog._buttonscolor = _buttoncolor;
                        _dialog._buttonstextcolor = _textcolor;
                        _dialog._buttonsheight = Common.DipToCurrent(30);
                        Common.LogImpl("011141153", "Lade HTML String", 0);
                        _webview1.LoadHtml(_msg);
                        Common.LogImpl("011141162", "Warte auf Entscheidung", 0);
                        Common.WaitFor("complete", ba, this, _rs);
                        state = 5;
                        return;
                    case 5:
                        state = -1;
                        _ret = (Integer) result[0];
                        Common.ReturnFromResumableSub(this, _ret);
                        return;
                    default:
                        continue;
                }
            }
        }
    }

    public static Common.ResumableSubWrapper _multilist(List _items, String _title, B4XViewWrapper _target)
            throws Exception {
        // Shows _items in a multi-select list dialog with OK and Cancel. A waiting caller receives
        // the template's selected items after OK, and a new, empty, initialised list after any
        // other response.
        ResumableSub_MultiList rsub = new ResumableSub_MultiList(null, _items, _title, _target);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static class ResumableSub_MultiList extends BA.ResumableSub {
        servicemodul parent;
        List _items;
        String _title;
        B4XViewWrapper _target;

        public ResumableSub_MultiList(servicemodul parent, List _items, String _title, B4XViewWrapper _target) {
            this.parent = parent;
            this._items = _items;
            this._title = _title;
            this._target = _target;
        }

        b4xdialog _dialog = null;
        b4xlisttemplate _options = null;
        Common.ResumableSubWrapper _rs = null;
        int _z = 0;
        int _result = 0;
        List _l = null;
        int step23;
        int limit23;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _dialog = new b4xdialog();
                        _dialog._initialize(ba, _target);
                        _dialog._backgroundcolor = _bgc;
                        _dialog._putattop = true;
                        _dialog._buttonsheight = Common.DipToCurrent(30);
                        _dialog._buttonscolor = _buttoncolor;
                        _dialog._buttonstextcolor = _textcolor;
                        _dialog._title = _title;
                        _dialog._titlebartextcolor = _textcolor;
                        _options = new b4xlisttemplate();
                        _options._initialize(ba);
                        _options._options = _items;
                        _options._allowmultiselection = true;
                        _options._multiselectionminimum = 1;
                        _options._customlistview1._defaulttextcolor = _textcolor;
                        _options._customlistview1._defaulttextbackgroundcolor = _bgc;
                        _options._customlistview1._pressedcolor = B4XViewWrapper.XUI.Color_Red;
                        _options._mbase.setColor(_bgc);
                        _options._customlistview1._designerlabel.setAlignment("CENTER_LEFT");
                        _options._customlistview1._sv.setColor(_bgc);
                        // The template is shown before the resize loop in states 1, 11, 3 and 12,
                        // so its list already holds one row per item. Each row is then set to 40
                        // dip high before the sub waits in state 4.
                        _rs = _dialog._showtemplate(_options, "OK", "", "Cancel");
                        Common.LogImpl("010879002", BA.NumberToString(_options._customlistview1._getsize()), 0);
                        continue;
                    case 1:
                        state = 4;
                        step23 = 1;
                        limit23 = _options._customlistview1._getsize() - 1;
                        _z = 0;
                        state = 11;
                        continue;
                    case 3:
                        state = 12;
                        _options._customlistview1._resizeitem(_z, Common.DipToCurrent(40));
                        continue;
                    case 4:
                        state = 5;
                        Common.WaitFor("complete", ba, this, _rs);
                        state = 13;
                        return;
                    case 5:
                        state = 10;
                        // Only a positive response returns the selection; any other response
                        // yields an empty list, so callers can test its size instead of checking
                        // for null.
                        if (_result == B4XViewWrapper.XUI.DialogResponse_Positive) {
                            state = 7;
                            continue;
                        }
                        state = 9;
                        continue;
                    case 7:
                        state = 10;
                        Common.LogImpl("010879019", BA.NumberToString(_options._selecteditem.length()), 0);
                        Common.ReturnFromResumableSub(this, _options._selecteditems);
                        return;
                    case 9:
                        state = 10;
                        _l = new List();
                        _l.Initialize();
                        Common.ReturnFromResumableSub(this, _l);
                        return;
                    case 10:
                        state = -1;
                        continue;
                    case 11:
                        state = 4;
                        if (step23 > 0 && _z <= limit23 || step23 < 0 && _z >= limit23) {
                            state = 3;
                        }
                        continue;
                    case 12:
                        state = 11;
                        _z = 0 + _z + step23;
                        continue;
                    case 13:
                        state = 5;
                        _result = (Integer) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    public static Common.ResumableSubWrapper _multilist_select(List _items, String _title, B4XViewWrapper _target,
            List _preselecteditems) throws Exception {
        // Same dialog and return rules as _multilist, without resizing rows, but it starts with
        // _preselecteditems marked as selected when that list is initialised.
        ResumableSub_MultiList_Select rsub = new ResumableSub_MultiList_Select(null, _items, _title, _target,
                _preselecteditems);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static class ResumableSub_MultiList_Select extends BA.ResumableSub {
        servicemodul parent;
        List _items;
        String _title;
        B4XViewWrapper _target;
        List _preselecteditems;

        public ResumableSub_MultiList_Select(servicemodul parent, List _items, String _title, B4XViewWrapper _target,
                List _preselecteditems) {
            this.parent = parent;
            this._items = _items;
            this._title = _title;
            this._target = _target;
            this._preselecteditems = _preselecteditems;
        }

        b4xdialog _dialog = null;
        b4xlisttemplate _options = null;
        Common.ResumableSubWrapper _rs = null;
        int _result = 0;
        List _l = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _dialog = new b4xdialog();
                        _dialog._initialize(ba, _target);
                        _dialog._backgroundcolor = _bgc;
                        _dialog._putattop = true;
                        _dialog._buttonsheight = Common.DipToCurrent(30);
                        _dialog._buttonscolor = _buttoncolor;
                        _dialog._buttonstextcolor = _textcolor;
                        _dialog._title = _title;
                        _dialog._titlebartextcolor = _textcolor;
                        _options = new b4xlisttemplate();
                        _options._initialize(ba);
                        _options._options = _items;
                        _options._allowmultiselection = true;
                        _options._multiselectionminimum = 1;
                        _options._customlistview1._defaulttextcolor = _textcolor;
                        _options._customlistview1._defaulttextbackgroundcolor = _bgc;
                        _options._customlistview1._pressedcolor = B4XViewWrapper.XUI.Color_Red;
                        _options._mbase.setColor(_bgc);
                        _options._customlistview1._designerlabel.setAlignment("CENTER_LEFT");
                        _options._customlistview1._sv.setColor(_bgc);
                        continue;
                    case 1:
                        state = 4;
                        // IsInitialized lets a caller pass an uninitialised List to mean no
                        // preselection.
                        if (_preselecteditems.IsInitialized()) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        _options._selecteditems = _preselecteditems;
                        continue;
                    case 4:
                        state = 5;
                        _rs = _dialog._showtemplate(_options, "OK", "", "Cancel");
                        Common.WaitFor("complete", ba, this, _rs);
                        state = 11;
                        return;
                    case 5:
                        state = 10;
                        if (_result == B4XViewWrapper.XUI.DialogResponse_Positive) {
                            state = 7;
                            continue;
                        }
                        state = 9;
                        continue;
                    case 7:
                        state = 10;
                        Common.LogImpl("010944561", BA.NumberToString(_options._selecteditem.length()), 0);
                        Common.ReturnFromResumableSub(this, _options._selecteditems);
                        return;
                    case 9:
                        state = 10;
                        _l = new List();
                        _l.Initialize();
                        Common.ReturnFromResumableSub(this, _l);
                        return;
                    case 10:
                        state = -1;
                        continue;
                    case 11:
                        state = 5;
                        _result = (Integer) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    public static String _process_globals() throws Exception {
        // Creates every shared control, chooser, dialog and connection object and sets the
        // colours: background ARGB 255, 245, 245, 245, light gray buttons and black text. The date
        // formatters, choosers and dialog methods use these objects, so this must have run first.
        _xui = new B4XViewWrapper.XUI();
        _fx = new JFX();
        _datumanzeiger = new String[3];
        Arrays.fill(_datumanzeiger, "");
        _datumanzeige = "";
        _fc = new FileChooserWrapper();
        _dc = new DirectoryChooserWrapper();
        _lbl_progdiagspin = new LabelWrapper();
        _cpb = new circularprogressbar();
        _cld_progdiagspin = new b4xdialog();
        _cld_progdiagalt = new b4xdialog();
        _b4xloadingindicator1 = new b4xloadingindicator();
        _lbl_progdiagalt = new LabelWrapper();
        _webview1 = new WebViewWrapper();
        _bgc = B4XViewWrapper.XUI.Color_ARGB(255, 245, 245, 245);
        _buttoncolor = B4XViewWrapper.XUI.Color_LightGray;
        _textcolor = B4XViewWrapper.XUI.Color_Black;
        _sql = new SQL();
        _fold = "";
        _progbar = new ProgressIndicatorWrapper.ProgressBarWrapper();
        _lbl_progdiagbar = new LabelWrapper();
        _cld_progdiagbar = new b4xdialog();
        return "";
    }

    // Escapes all tags except a small whitelist of inline formatting tags
    public static String _processtextwithattributes(String _aktzeile) throws Exception {
        List _liste = new List();
        // Tag names kept verbatim, with the opening and closing forms listed separately. A kept
        // tag keeps its attributes too, so "<span style='x'>" passes unchanged.
        _liste.Initialize2(Common.ArrayToList(new String[]{"a", "/a", "b", "/b", "i", "/i", "u", "/u", "span", "/span"}));
        StringBuilderWrapper _ausgabe = new StringBuilderWrapper();
        _ausgabe.Initialize();
        // Each match is either a whole tag (group 1) or a run of text without "<" (group 2). A "<"
        // that starts no complete tag fits neither branch and does not appear in the output.
        // Example: "<b>x</b><script>" gives "<b>x</b>&lt;script&gt;".
        Regex.MatcherWrapper _m = Regex.Matcher("(<[^>]+>)|([^<]+)", _aktzeile);
        while (_m.Find()) {
            if (_m.Group(1) != null && !_m.Group(1).equals("")) {
                String _element = _m.Group(1);
                // The tag name is the run of letters and digits after "<", an optional "/" and
                // spaces, compared in lower case, so "</B>" becomes "/b" and passes. A tag with no
                // such name, such as "<!-- x -->" or "< >", fails Find and is escaped whole.
                Regex.MatcherWrapper _elementmatcher = Regex.Matcher("^</?\\s*([a-zA-Z0-9]+)", _element);
                if (_elementmatcher.Find()) {
                    String _tagname = _elementmatcher.Group(1).toLowerCase();
                    String _suchtag;
                    if (_element.startsWith("</")) {
                        _suchtag = "/" + _tagname;
                    } else {
                        _suchtag = _tagname;
                    }
                    if (_liste.IndexOf(_suchtag) > -1) {
                        _ausgabe.Append(_element);
                        continue;
                    }
                    _ausgabe.Append(_element.replace("<", "&lt;").replace(">", "&gt;"));
                    continue;
                }
                _ausgabe.Append(_element.replace("<", "&lt;").replace(">", "&gt;"));
                continue;
            }
            if (_m.Group(2) != null && !_m.Group(2).equals("")) {
                // A text run cannot contain "<", so this replace only turns ">" into "&gt;"; for
                // example "a>b" becomes "a&gt;b".
                _ausgabe.Append(_m.Group(2).replace("<", "&lt;").replace(">", "&gt;"));
            }
        }
        return _ausgabe.ToString();
    }

    public static Common.ResumableSubWrapper _progdiagalt(String _text, B4XViewWrapper _target) throws Exception {
        ResumableSub_ProgDiagAlt rsub = new ResumableSub_ProgDiagAlt(null, _text, _target);
        // Shows a button-less progress dialog with _text. When starter._progdialogalt_run says one
        // is already open, it only updates that dialog's text. Either way it sets the flag and
        // returns true to a waiting caller. The dialog stays open until _progdiagalt_off closes
        // it, because the result of _showcustom is not awaited.
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static class ResumableSub_ProgDiagAlt extends BA.ResumableSub {
        servicemodul parent;
        String _text;
        B4XViewWrapper _target;

        public ResumableSub_ProgDiagAlt(servicemodul parent, String _text, B4XViewWrapper _target) {
            this.parent = parent;
            this._text = _text;
            this._target = _target;
        }

        B4XViewWrapper _p = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        Common.LogImpl("010616833", "ProgDiagAlt: " + _text, 0);
                        continue;
                    case 1:
                        state = 10;
                        // The running flag chooses between building a new dialog (states 3 to 7)
                        // and updating the open one (state 9); state 10 sets the flag in both
                        // cases.
                        if (!starter._progdialogalt_run) {
                            state = 3;
                            continue;
                        }
                        state = 9;
                        continue;
                    case 3:
                        state = 4;
                        continue;
                    case 4:
                        state = 7;
                        // The dialog object is initialised only once and then reused for every
                        // later display.
                        if (!_cld_progdiagalt.IsInitialized()) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        _cld_progdiagalt._initialize(ba, _target);
                        continue;
                    case 7:
                        state = 10;
                        _p = B4XViewWrapper.XUI.CreatePanel(ba, "");
                        _p.SetLayoutAnimated(0, 0.0, 0.0, 300.0, 150.0);
                        _p.LoadLayout("ProgDiagAlt", ba);
                        _p.setColor(B4XViewWrapper.XUI.Color_White);
                        _lbl_progdiagalt.setText(_text);
                        _cld_progdiagalt._showcustom(_p, "", "", "");
                        continue;
                    case 9:
                        state = 10;
                        _progdiagalt_change(_text, _target);
                        continue;
                    case 10:
                        state = -1;
                        starter._progdialogalt_run = true;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    default:
                        continue;
                }
            }
        }
    }

    public static void _progdiagalt_change(String _text, B4XViewWrapper _target) throws Exception {
        // Updates the open dialog's label. When that throws with a message containing "Object
        // should first be initialized", the flag is cleared and _progdiagalt reopens the dialog.
        // The flag must be cleared first, because with it still set _progdiagalt would only call
        // this method again. Any other exception ends the sub without action.
        new ResumableSub_ProgDiagAlt_Change(null, _text, _target).resume(ba, null);
    }

    public static class ResumableSub_ProgDiagAlt_Change extends BA.ResumableSub {
        servicemodul parent;
        String _text;
        B4XViewWrapper _target;

        public ResumableSub_ProgDiagAlt_Change(servicemodul parent, String _text, B4XViewWrapper _target) {
            this.parent = parent;
            this._text = _text;
            this._target = _target;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                // An exception thrown in a state lands in the catch below. With catchState 0 it
                // propagates; otherwise the state jumps to catchState, here 5, and the exception
                // is stored so that LastException can read it in state 6.
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 10;
                                catchState = 5;
                                state = 3;
                                continue;
                            case 3:
                                state = 10;
                                catchState = 5;
                                _lbl_progdiagalt.setText(_text);
                                continue;
                            case 5:
                                state = 6;
                                catchState = 0;
                                continue;
                            case 6:
                                state = 9;
                                // The dialog was closed meanwhile: reopen it
                                if (Common.LastException(ba).getMessage().contains("Object should first be initialized")) {
                                    state = 8;
                                }
                                continue;
                            case 8:
                                state = 9;
                                starter._progdialogalt_run = false;
                                _progdiagalt(_text, _target);
                                // The 50 ms Sleep returns from resume; the runtime later re-enters
                                // at state 11, which only finishes the sub.
                                Common.Sleep(ba, this, 50);
                                state = 11;
                                return;
                            case 9:
                                state = 10;
                                continue;
                            case 10:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 11:
                                state = 9;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    public static String _progdiagalt_off() throws Exception {
        // Closes the dialog with a positive response. The running flag is cleared only after a
        // successful close, so if closing throws, the error is logged and the flag stays set.
        Common.LogImpl("010747905", "ProgDiagAlt_Off", 0);
        try {
            _cld_progdiagalt._close(B4XViewWrapper.XUI.DialogResponse_Positive);
            starter._progdialogalt_run = false;
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("010747910", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        return "";
    }

    public static String _progdiagbar(String _text, long _value, B4XViewWrapper _target) throws Exception {
        // Opens the bar dialog in a 330 by 100 panel, or, when starter._progdialogbar_run is set,
        // updates it through _progdiagbar_change. In both cases label text and progress are then
        // also set directly and the flag is set. JavaFX reads progress values from 0 to 1 as the
        // filled fraction and negative values as indeterminate.
        Common.LogImpl("010354689", "ProgDiagBar", 0);
        if (!starter._progdialogbar_run) {
            if (!_cld_progdiagbar.IsInitialized()) {
                _cld_progdiagbar._initialize(ba, _target);
            }
            B4XViewWrapper _p = B4XViewWrapper.XUI.CreatePanel(ba, "");
            _p.SetLayoutAnimated(0, 0.0, 0.0, 330.0, 100.0);
            _p.LoadLayout("ProgDiagBar", ba);
            _p.setColor(B4XViewWrapper.XUI.Color_White);
            _cld_progdiagbar._showcustom(_p, "", "", "");
        } else {
            _progdiagbar_change(_text, _value, _target);
        }
        _lbl_progdiagbar.setText(_text);
        _progbar.setVisible(true);
        _progbar.setProgress(_value);
        starter._progdialogbar_run = true;
        return "";
    }

    public static void _progdiagbar_change(String _text, long _wert, B4XViewWrapper _target) throws Exception {
        // Same recovery scheme as _progdiagalt_change, for the bar dialog: text and value are set,
        // and an "Object should first be initialized" failure clears the flag and reopens the
        // dialog through _progdiagbar.
        new ResumableSub_ProgDiagBar_Change(null, _text, _wert, _target).resume(ba, null);
    }

    public static class ResumableSub_ProgDiagBar_Change extends BA.ResumableSub {
        servicemodul parent;
        String _text;
        long _wert;
        B4XViewWrapper _target;

        public ResumableSub_ProgDiagBar_Change(servicemodul parent, String _text, long _wert, B4XViewWrapper _target) {
            this.parent = parent;
            this._text = _text;
            this._wert = _wert;
            this._target = _target;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 10;
                                catchState = 5;
                                state = 3;
                                continue;
                            case 3:
                                state = 10;
                                catchState = 5;
                                _lbl_progdiagbar.setText(_text);
                                _progbar.setProgress(_wert);
                                continue;
                            case 5:
                                state = 6;
                                catchState = 0;
                                continue;
                            case 6:
                                state = 9;
                                if (Common.LastException(ba).getMessage().contains("Object should first be initialized")) {
                                    state = 8;
                                }
                                continue;
                            case 8:
                                state = 9;
                                starter._progdialogbar_run = false;
                                _progdiagbar(_text, _wert, _target);
                                Common.Sleep(ba, this, 50);
                                state = 11;
                                return;
                            case 9:
                                state = 10;
                                continue;
                            case 10:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 11:
                                state = 9;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    public static String _progdiagbar_off() throws Exception {
        // Closes the bar dialog; as in _progdiagalt_off, the flag is cleared only when closing
        // succeeds.
        try {
            _cld_progdiagbar._close(B4XViewWrapper.XUI.DialogResponse_Positive);
            starter._progdialogbar_run = false;
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("010551302", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        return "";
    }

    public static void _progdiagbar_value(double _wert, B4XViewWrapper _target) throws Exception {
        // Changes only the bar value, and the double parameter can carry fractions such as 0.25
        // for a quarter-filled bar. An "Object should first be initialized" failure clears the
        // flag and reopens the dialog through _progdiagbar.
        new ResumableSub_ProgDiagBar_Value(null, _wert, _target).resume(ba, null);
    }

    public static class ResumableSub_ProgDiagBar_Value extends BA.ResumableSub {
        servicemodul parent;
        double _wert;
        B4XViewWrapper _target;

        public ResumableSub_ProgDiagBar_Value(servicemodul parent, double _wert, B4XViewWrapper _target) {
            this.parent = parent;
            this._wert = _wert;
            this._target = _target;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 10;
                                catchState = 5;
                                state = 3;
                                continue;
                            case 3:
                                state = 10;
                                catchState = 5;
                                _progbar.setProgress(_wert);
                                continue;
                            case 5:
                                state = 6;
                                catchState = 0;
                                Common.LogImpl("010485766", "Catch", 0);
                                continue;
                            case 6:
                                state = 9;
                                if (Common.LastException(ba).getMessage().contains("Object should first be initialized")) {
                                    state = 8;
                                }
                                continue;
                            case 8:
                                state = 9;
                                starter._progdialogbar_run = false;
                                _progdiagbar(_lbl_progdiagalt.getText(), (long) _wert, _target);
                                Common.Sleep(ba, this, 50);
                                state = 11;
                                return;
                            case 9:
                                state = 10;
                                continue;
                            case 10:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 11:
                                state = 9;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    public static String _progdiagspin(String _text, long _value, B4XViewWrapper _target) throws Exception {
        // Spinner counterpart of _progdiagbar: it opens a 300 by 150 dialog, or updates the open
        // one when starter._progdialogspin_run is set, then writes label text and the _cpb value
        // and sets the flag.
        Common.LogImpl("010092545", "ProgDiagSpin", 0);
        if (!starter._progdialogspin_run) {
            if (!_cld_progdiagspin.IsInitialized()) {
                _cld_progdiagspin._initialize(ba, _target);
            }
            B4XViewWrapper _p = B4XViewWrapper.XUI.CreatePanel(ba, "");
            _p.SetLayoutAnimated(0, 0.0, 0.0, 300.0, 150.0);
            _p.LoadLayout("ProgDiagSpin", ba);
            _p.setColor(B4XViewWrapper.XUI.Color_White);
            _cld_progdiagspin._showcustom(_p, "", "", "");
        } else {
            _progdiagspin_change(_text, _value, _target);
        }
        _lbl_progdiagspin.setText(_text);
        _cpb._setvalue(_value);
        starter._progdialogspin_run = true;
        return "";
    }

    public static void _progdiagspin_change(String _text, long _wert, B4XViewWrapper _target) throws Exception {
        // Same recovery scheme as the other change methods, applied to the spinner label and _cpb.
        new ResumableSub_ProgDiagSpin_Change(null, _text, _wert, _target).resume(ba, null);
    }

    public static class ResumableSub_ProgDiagSpin_Change extends BA.ResumableSub {
        servicemodul parent;
        String _text;
        long _wert;
        B4XViewWrapper _target;

        public ResumableSub_ProgDiagSpin_Change(servicemodul parent, String _text, long _wert, B4XViewWrapper _target) {
            this.parent = parent;
            this._text = _text;
            this._wert = _wert;
            this._target = _target;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 10;
                                catchState = 5;
                                state = 3;
                                continue;
                            case 3:
                                state = 10;
                                catchState = 5;
                                _lbl_progdiagspin.setText(_text);
                                _cpb._setvalue(_wert);
                                continue;
                            case 5:
                                state = 6;
                                catchState = 0;
                                continue;
                            case 6:
                                state = 9;
                                if (Common.LastException(ba).getMessage().contains("Object should first be initialized")) {
                                    state = 8;
                                }
                                continue;
                            case 8:
                                state = 9;
                                starter._progdialogspin_run = false;
                                _progdiagspin(_text, _wert, _target);
                                Common.Sleep(ba, this, 50);
                                state = 11;
                                return;
                            case 9:
                                state = 10;
                                continue;
                            case 10:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 11:
                                state = 9;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    public static String _progdiagspin_off() throws Exception {
        // Closes the spinner dialog; the flag is cleared only when closing succeeds.
        try {
            _cld_progdiagspin._close(B4XViewWrapper.XUI.DialogResponse_Positive);
            starter._progdialogspin_run = false;
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("010289158", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        return "";
    }

    public static void _progdiagspin_value(byte _wert, B4XViewWrapper _target) throws Exception {
        // Sets only the spinner value, a byte and so from -128 to 127. An "Object should first be
        // initialized" failure clears the flag and reopens the spinner dialog through
        // _progdiagspin.
        new ResumableSub_ProgDiagSpin_Value(null, _wert, _target).resume(ba, null);
    }

    public static class ResumableSub_ProgDiagSpin_Value extends BA.ResumableSub {
        servicemodul parent;
        byte _wert;
        B4XViewWrapper _target;

        public ResumableSub_ProgDiagSpin_Value(servicemodul parent, byte _wert, B4XViewWrapper _target) {
            this.parent = parent;
            this._wert = _wert;
            this._target = _target;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 10;
                                catchState = 5;
                                state = 3;
                                continue;
                            case 3:
                                state = 10;
                                catchState = 5;
                                _cpb._setvalue(_wert);
                                continue;
                            case 5:
                                state = 6;
                                catchState = 0;
                                continue;
                            case 6:
                                state = 9;
                                if (Common.LastException(ba).getMessage().contains("Object should first be initialized")) {
                                    state = 8;
                                }
                                continue;
                            case 8:
                                state = 9;
                                starter._progdialogspin_run = false;
                                _progdiagspin(_lbl_progdiagalt.getText(), _wert, _target);
                                Common.Sleep(ba, this, 50);
                                state = 11;
                                return;
                            case 9:
                                state = 10;
                                continue;
                            case 10:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 11:
                                state = 9;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    // Maps a frequency in kHz (optionally "MHz.kHz") to a band name
    public static String _qrg_band(String _qrgin) throws Exception {
        Common.LogImpl("09109505", "qrg_band", 0);
        Common.LogImpl("09109506", "QRG Org: " + _qrgin, 0);
        if (!_qrgin.equals("")) {
            // IsMatch needs the whole string to match; the "." in the second pattern is not
            // escaped, so it accepts any single character between the digit runs. Input with
            // letters or spaces, such as "14 MHz", returns "".
            if (!Regex.IsMatch("\\d+", _qrgin) && !Regex.IsMatch("\\d+.\\d+", _qrgin)) {
                return "";
            }
            String _such;
            // A "." followed by two or more digits is dropped, so MHz.kHz reads as kHz: "14.074"
            // becomes "14074", which is 20m. With one digit after it the text is kept as a kHz
            // value: "14074.5" is also 20m, while "7.1" means 7.1 kHz and matches no band.
            if (_qrgin.contains(".")) {
                String[] _s = Regex.Split("\\.", _qrgin);
                if (_s[1].length() >= 2) {
                    _such = _s[0] + _s[1];
                } else {
                    _such = _qrgin;
                }
            } else {
                _such = _qrgin;
            }
            Common.LogImpl("09109521", "QRG 'Such': " + _such, 0);
            // The ranges are inclusive kHz values that do not overlap. For example, 3573 gives 80m
            // and 145500 gives 2m. Values between ranges, such as 1840, return "".
            if (Double.parseDouble(_such) >= 3500.0 && Double.parseDouble(_such) <= 3900.0) {
                return "80m";
            }
            if (Double.parseDouble(_such) >= 5351.0 && Double.parseDouble(_such) <= 5367.0) {
                return "60m";
            }
            if (Double.parseDouble(_such) >= 7000.0 && Double.parseDouble(_such) <= 7200.0) {
                return "40m";
            }
            if (Double.parseDouble(_such) >= 10100.0 && Double.parseDouble(_such) <= 10150.0) {
                return "30m";
            }
            if (Double.parseDouble(_such) >= 14000.0 && Double.parseDouble(_such) <= 14350.0) {
                return "20m";
            }
            if (Double.parseDouble(_such) >= 18068.0 && Double.parseDouble(_such) <= 18168.0) {
                return "17m";
            }
            if (Double.parseDouble(_such) >= 21000.0 && Double.parseDouble(_such) <= 21450.0) {
                return "15m";
            }
            if (Double.parseDouble(_such) >= 24890.0 && Double.parseDouble(_such) <= 24990.0) {
                return "12m";
            }
            if (Double.parseDouble(_such) >= 28000.0 && Double.parseDouble(_such) <= 29700.0) {
                return "10m";
            }
            if (Double.parseDouble(_such) >= 70150.0 && Double.parseDouble(_such) <= 72800.0) {
                return "4m";
            }
            if (Double.parseDouble(_such) >= 50000.0 && Double.parseDouble(_such) <= 51000.0) {
                return "6m";
            }
            if (Double.parseDouble(_such) >= 144000.0 && Double.parseDouble(_such) <= 146000.0) {
                return "2m";
            }
            if (Double.parseDouble(_such) >= 430000.0 && Double.parseDouble(_such) <= 440000.0) {
                return "70cm";
            }
            if (Double.parseDouble(_such) >= 1.26E06 && Double.parseDouble(_such) <= 1.3E06) {
                return "23cm";
            }
            if (Double.parseDouble(_such) >= 2.32E06 && Double.parseDouble(_such) <= 2.45E06) {
                return "13cm";
            }
            if (Double.parseDouble(_such) >= 3.4E06 && Double.parseDouble(_such) <= 3.475E06) {
                return "9cm";
            }
            if (Double.parseDouble(_such) >= 1E07 && Double.parseDouble(_such) <= 1.05E07) {
                return "3cm";
            }
            if (Double.parseDouble(_such) >= 2.4E07 && Double.parseDouble(_such) <= 2.425E07) {
                return "1,2cm";
            }
            if (Double.parseDouble(_such) >= 4.7E07 && Double.parseDouble(_such) <= 4.72E07) {
                return "6mm";
            }
            if (Double.parseDouble(_such) >= 7.55E07 && Double.parseDouble(_such) <= 8.1E07) {
                return "4mm";
            }
            return "";
        }
        return "";
    }

    public static String _qrg_band_to_band() throws Exception {
        Common.LogImpl("08912897", "QRG_Band_to_Band", 0);
        // A visible band spinner takes precedence and its value is used as the band name as it
        // stands; otherwise the band is derived from the main page's frequency label through
        // _qrg_band.
        if (b4xpages._mainpage()._spinner1.getVisible()) {
            return BA.ObjectToString(b4xpages._mainpage()._spinner1.getValue());
        }
        return _qrg_band(b4xpages._mainpage()._lbl_qrg.getText());
    }

    // Band identifier in Cabrillo format
    public static String _qrg_cbr(String _qrginput) throws Exception {
        String _band;
        // Input containing an "m" in any case is taken as a band name, anything else as a
        // frequency, so "14074" and "20m" both give "14000" and "145500" gives "  144". Bands
        // missing from the switch, such as 160m, 30m or 12m, and unknown input return "".
        if (_qrginput.toLowerCase().contains("m")) {
            _band = _qrginput;
        } else {
            _band = _qrg_band(_qrginput);
        }
        // The results are right-aligned in fixed-width fields: most are five characters wide,
        // while 5.7G, 47G and 75G take six.
        switch (BA.switchObjectToInt(_band, "80m", "40m", "20m", "15m", "10m", "6m", "4m", "2m", "70cm", "23cm",
                "13cm", "9cm", "6cm", "3cm", "1,2cm", "6mm", "4mm")) {
            case 0:
                return " 3500";
            case 1:
                return " 7000";
            case 2:
                return "14000";
            case 3:
                return "21000";
            case 4:
                return "28000";
            case 5:
                return "   50";
            case 6:
                return "   70";
            case 7:
                return "  144";
            case 8:
                return "  432";
            case 9:
                return " 1.2G";
            case 10:
                return " 2.3G";
            case 11:
                return " 3.4G";
            case 12:
                return "  5.7G";
            case 13:
                return "  10G";
            case 14:
                return "  24G";
            case 15:
                return "   47G";
            case 16:
                return "   75G";
            default:
                return "";
        }
    }

    // Band identifier in EDI format
    public static String _qrg_edi(String _qrginput) throws Exception {
        String _band;
        // Same input rule as _qrg_cbr, but only 6m and the bands above it have EDI names, so HF
        // bands such as 20m return "". Example: "144300" is 2m and gives "144MHz"; "70cm" gives
        // "432MHz".
        if (_qrginput.toLowerCase().contains("m")) {
            _band = _qrginput;
        } else {
            _band = _qrg_band(_qrginput);
        }
        switch (BA.switchObjectToInt(_band, "6m", "4m", "2m", "70cm", "23cm", "13cm", "9cm", "6cm", "3cm", "1,2cm",
                "6mm", "4mm")) {
            case 0:
                return "50MHz";
            case 1:
                return "70MHz";
            case 2:
                return "144MHz";
            case 3:
                return "432MHz";
            case 4:
                return "1,3GHz";
            case 5:
                return "2,3GHz";
            case 6:
                return "3,4GHz";
            case 7:
                return "5,7GHz";
            case 8:
                return "10GHz";
            case 9:
                return "24GHz";
            case 10:
                return "47GHz";
            case 11:
                return "76GHz";
            default:
                return "";
        }
    }

    public static String _qrg_to_band(String _qrg1) throws Exception {
        // Table-driven counterpart of _qrg_band for a plain kHz number: the first row whose
        // inclusive range holds the value gives the band, otherwise "". Its rows differ from
        // _qrg_band's tests: it has 160m and 6cm, ends 80m at 3800 and starts 23cm at 1240000, so
        // "1840" gives 160m here. There is no dot handling, and non-numeric input makes
        // parseDouble throw.
        String[] _arr = new String[2];
        Arrays.fill(_arr, "");
        boolean _r = false;
        List _arrl = new List();
        _arrl.Initialize();
        _arrl.Add(new String[]{"1800", "2000", "160m"});
        _arrl.Add(new String[]{"3500", "3800", "80m"});
        _arrl.Add(new String[]{"5351", "5367", "60m"});
        _arrl.Add(new String[]{"7000", "7200", "40m"});
        _arrl.Add(new String[]{"10100", "10150", "30m"});
        _arrl.Add(new String[]{"14000", "14350", "20m"});
        _arrl.Add(new String[]{"18068", "18168", "17m"});
        _arrl.Add(new String[]{"21000", "21450", "15m"});
        _arrl.Add(new String[]{"24890", "24990", "12m"});
        _arrl.Add(new String[]{"28000", "29700", "10m"});
        _arrl.Add(new String[]{"50000", "51000", "6m"});
        _arrl.Add(new String[]{"70150", "72800", "4m"});
        _arrl.Add(new String[]{"144000", "146000", "2m"});
        _arrl.Add(new String[]{"430000", "440000", "70cm"});
        _arrl.Add(new String[]{"1240000", "1300000", "23cm"});
        _arrl.Add(new String[]{"2320000", "2450000", "13cm"});
        _arrl.Add(new String[]{"3400000", "3475000", "9cm"});
        _arrl.Add(new String[]{"5650000", "5850000", "6cm"});
        _arrl.Add(new String[]{"10000000", "10500000", "3cm"});
        _arrl.Add(new String[]{"24000000", "24250000", "1,2cm"});
        _arrl.Add(new String[]{"47000000", "47200000", "6mm"});
        _arrl.Add(new String[]{"75500000", "81000000", "4mm"});
        for (int _i = 0; _i <= _arrl.getSize() - 1; _i++) {
            _arr = (String[]) _arrl.Get(_i);
            if (Double.parseDouble(_qrg1) >= Double.parseDouble(_arr[0])
                    && Double.parseDouble(_qrg1) <= Double.parseDouble(_arr[1])) {
                _r = true;
                break;
            }
        }
        if (_r) {
            return _arr[2];
        }
        return "";
    }

    // "qb": find the range containing the frequency; otherwise find the range of the band name
    public static String[] _qrg_to_range(String _bezeichner, String _qrgin) throws Exception {
        Common.LogImpl("08585217", "R:" + _bezeichner, 0);
        Common.LogImpl("08585218", "Q:" + _qrgin, 0);
        String[] _arr = new String[2];
        Arrays.fill(_arr, "");
        boolean _r = false;
        List _arrl = new List();
        _arrl.Initialize();
        _arrl.Add(new String[]{"1800", "2000", "160m"});
        _arrl.Add(new String[]{"3500", "3800", "80m"});
        _arrl.Add(new String[]{"5351", "5367", "60m"});
        _arrl.Add(new String[]{"7000", "7200", "40m"});
        _arrl.Add(new String[]{"10100", "10150", "30m"});
        _arrl.Add(new String[]{"14000", "14350", "20m"});
        _arrl.Add(new String[]{"18068", "18168", "17m"});
        _arrl.Add(new String[]{"21000", "21450", "15m"});
        _arrl.Add(new String[]{"24890", "24990", "12m"});
        _arrl.Add(new String[]{"28000", "29700", "10m"});
        _arrl.Add(new String[]{"50000", "51000", "6m"});
        _arrl.Add(new String[]{"70150", "72800", "4m"});
        _arrl.Add(new String[]{"144000", "146000", "2m"});
        _arrl.Add(new String[]{"430000", "440000", "70cm"});
        _arrl.Add(new String[]{"1240000", "1300000", "23cm"});
        _arrl.Add(new String[]{"2320000", "2450000", "13cm"});
        _arrl.Add(new String[]{"3400000", "3475000", "9cm"});
        _arrl.Add(new String[]{"5650000", "5850000", "6cm"});
        _arrl.Add(new String[]{"10000000", "10500000", "3cm"});
        _arrl.Add(new String[]{"24000000", "24250000", "1,2cm"});
        _arrl.Add(new String[]{"47000000", "47200000", "6mm"});
        _arrl.Add(new String[]{"75500000", "81000000", "4mm"});
        // Both modes share the table and return the whole row {low, high, name}. Example: "qb"
        // with "14074", or any other mode with "20m", gives {"14000", "14350", "20m"}. The name
        // comparison is exact and case-sensitive, and no match gives three empty strings.
        if (_bezeichner.equals("qb")) {
            for (int _i = 0; _i <= _arrl.getSize() - 1; _i++) {
                _arr = (String[]) _arrl.Get(_i);
                if (Double.parseDouble(_qrgin) >= Double.parseDouble(_arr[0])
                        && Double.parseDouble(_qrgin) <= Double.parseDouble(_arr[1])) {
                    _r = true;
                    break;
                }
            }
        } else {
            for (int _i = 0; _i <= _arrl.getSize() - 1; _i++) {
                _arr = (String[]) _arrl.Get(_i);
                if (_qrgin.equals(_arr[2])) {
                    _r = true;
                    break;
                }
            }
        }
        // When nothing matched, this logs the last row examined, not the empty result.
        Common.LogImpl("08585266", _arr[0] + "," + _arr[1] + "," + _arr[2], 0);
        if (_r) {
            return _arr;
        }
        return new String[]{"", "", ""};
    }

    public static Map _readsetupmapencoded(String _maparrayname) throws Exception {
        // Returns the named table of the setup database as a map of key to plain text. The Service
        // folder, UD_UDX.db and the table are created when missing. Each BLOB is decrypted with
        // the fixed password that _writesetupmapencodet encrypts with, then decoded as UTF-8. On
        // an error the keys read so far are returned and the error is logged.
        Common.LogImpl("011337729", "ReadSetupMapEncoded, Table: " + _maparrayname, 0);
        _fold = File.DirData("UDXLog_Win") + main._systrenner + "Service";
        B4XEncryption _b_con = new B4XEncryption();
        Map _setupmap = new Map();
        _setupmap.Initialize();
        _setupmap.Clear();
        try {
            if (!File.Exists(File.DirData("UDXLog_Win"), "Service")) {
                File.MakeDir(File.DirData("UDXLog_Win"), "Service");
            }
            if (!File.Exists(_fold, "UD_UDX.db")) {
                Common.LogImpl("011337745", "SetUpFile wird angelegt", 0);
                _sql.InitializeSQLite(_fold, "UD_UDX.db", true);
            } else {
                Common.LogImpl("011337748", "Open Setup File", 0);
                _sql.InitializeSQLite(_fold, "UD_UDX.db", false);
            }
            // _maparrayname is joined into the SQL text as it stands, so it must be a plain table
            // name.
            _sql.ExecNonQuery("CREATE TABLE IF NOT EXISTS " + _maparrayname + " (key TEXT PRIMARY KEY, value BLOB)");
            SQL.ResultSetWrapper _rs = _sql.ExecQuery("SELECT key, value FROM " + _maparrayname);
            while (_rs.NextRow()) {
                byte[] _decrypted = _b_con.Decrypt(_rs.GetBlob2(1), "pwd");
                // GetBlob2(1) is the value column and GetString2(0) the key, matching the order of
                // the SELECT.
                _setupmap.Put(_rs.GetString2(0), Common.BytesToString(_decrypted, 0, _decrypted.length, "UTF8"));
            }
            _rs.Close();
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("011337764", "readMap Error: " + BA.ObjectToString(Common.LastException(ba)), 0);
        }
        // Closing the connection also releases a cursor left open by an error.
        if (_sql.IsInitialized()) _sql.Close();
        return _setupmap;
    }

    // Looks up names for the references in a ";"-separated list (GMA/SOTA and TP stations)
    public static String _reftoname_2(String _call) throws Exception {
        Common.LogImpl("09830401", "RefToName_2: " + _call, 0);
        StringBuilderWrapper _sbg = new StringBuilderWrapper();
        _sbg.Initialize();
        if (File.Exists(starter._pfad_service, "BergePos.db")) {
            String _cmt = "";
            String _tx = "";
            SQL _sql1 = new SQL();
            _sql1.InitializeSQLite(starter._pfad_service, "BergePos.db", false);
            String[] _s = Regex.Split(";", _call);
            // Each segment containing both "/" and "-" is looked up in BergePos.db by a substring
            // LIKE on Berg, and the first segment whose ID is found ends the loop. Example:
            // "dl/am-001; note" looks up "DL/AM-001" and, when its row has a comment, adds
            // "DL/AM-001: " with that comment and a line break. A missing BergePos.db returns ""
            // without the TP lookup.
            for (int _i = 0; _i <= _s.length - 1; _i++) {
                _cmt = "";
                _tx = _s[_i].trim().toUpperCase();
                if (_tx.contains("/") && _tx.contains("-")) {
                    // Single quotes are doubled so the reference stays inside the LIKE literal
                    String _txsql = _tx.replace("'", "''");
                    _cmt = _sql1.ExecQuerySingleResult("SELECT IFNULL(Cmt,'') FROM Berge WHERE Berg LIKE '%"
                            + Common.SmartStringFormatter("", _txsql) + "%'");
                    String _id = _sql1.ExecQuerySingleResult("SELECT ID FROM Berge WHERE Berg LIKE '%"
                            + Common.SmartStringFormatter("", _txsql) + "%'");
                    Common.LogImpl("09830420", "" + Common.SmartStringFormatter("", Integer.valueOf(_i)) + ", "
                            + Common.SmartStringFormatter("", _tx) + ", " + Common.SmartStringFormatter("", _cmt) + ", "
                            + Common.SmartStringFormatter("", _id) + "", 0);
                    // ExecQuerySingleResult returns null when no row matches; the checks below
                    // turn both results into empty strings so the equals tests that follow work.
                    try {
                        if (_id == null) {
                            _id = "";
                        }
                        if (_cmt == null) {
                            _cmt = "";
                        }
                    } catch (Exception e) {
                        ba.setLastException(e);
                        Common.LogImpl("09830426", BA.ObjectToString(Common.LastException(ba)), 0);
                    }
                    if (!_id.equals("")) {
                        Common.LogImpl("09830430", "ID Gefunden, verlasse Schleife", 0);
                        break;
                    }
                }
            }
            _sql1.Close();
            // _tx and _cmt still hold the last segment tried, so this line is added for the
            // reference whose ID was found, or for a last segment whose comment matched without an
            // ID.
            if (!_cmt.equals("")) {
                _sbg.Append(_tx).Append(": ").Append(_cmt).Append("\n");
            }
            String _tp = "";
            if (_call.toUpperCase().contains("TP") && File.Exists(starter._pfad_service, "TPSX_Abrechnung.db")) {
                // The TP lookup runs only when "TP" occurs anywhere in the text and
                // TPSX_Abrechnung.db exists, and only segments that _chk_ref rates as STPW are
                // queried; the first station found ends it. The
                // LIKE has no wildcards, so it matches the whole reference, ignoring ASCII case.
                _sql1.InitializeSQLite(starter._pfad_service, "TPSX_Abrechnung.db", false);
                for (int _i = 0; _i <= _s.length - 1; _i++) {
                    _tp = "";
                    _tx = _s[_i].trim().toUpperCase();
                    Common.LogImpl("09830451", "Teste: " + _tx, 0);
                    if (_chk_ref(_tx).equals("STPW")) {
                        String _txsql = _tx.replace("'", "''");
                        Common.LogImpl("09830453", "SELECT IFNULL((SELECT Station FROM Ref_St WHERE Ref LIKE '"
                                + Common.SmartStringFormatter("", _txsql) + "'),'')", 0);
                        _tp = _sql1.ExecQuerySingleResult("SELECT IFNULL((SELECT Station FROM Ref_St WHERE Ref LIKE '"
                                + Common.SmartStringFormatter("", _txsql) + "'),'')");
                        Common.LogImpl("09830455", "tmpstrTP: " + _tp, 0);
                    }
                    if (!_tp.equals("")) {
                        break;
                    }
                }
                _sql1.Close();
            }
            try {
                if (_tp == null) {
                    _tp = "";
                }
            } catch (Exception e) {
                ba.setLastException(e);
                Common.LogImpl("09830465", BA.ObjectToString(Common.LastException(ba)), 0);
            }
            if (!_tp.equals("")) {
                _sbg.Append(_tx).Append(": ").Append(_tp).Append("\n");
            }
            try {
                Common.LogImpl("09830477", "R\u00fcckgabe ist: " + _sbg.ToString(), 0);
                return _sbg.ToString();
            } catch (Exception e) {
                ba.setLastException(e);
                Common.LogImpl("09830480", "Catch", 0);
                return "";
            }
        }
        return "";
    }

    public static Common.ResumableSubWrapper _reftoname_3(String _call) throws Exception {
        ResumableSub_RefToName_3 rsub = new ResumableSub_RefToName_3(null, _call);
        // Runs _reftoname_2, and when that finds nothing, waits for get_gma_refs._singlereftodb to
        // fetch the reference; only a true result triggers a second local lookup. A waiting caller
        // receives the lookup text, which may be "".
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static class ResumableSub_RefToName_3 extends BA.ResumableSub {
        servicemodul parent;
        String _call;

        public ResumableSub_RefToName_3(servicemodul parent, String _call) {
            this.parent = parent;
            this._call = _call;
        }

        String _tmpreturn = "";
        boolean _r = false;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        Common.LogImpl("09895937", "RefToName_3: " + _call, 0);
                        _tmpreturn = _reftoname_2(_call);
                        continue;
                    case 1:
                        state = 10;
                        if (_tmpreturn.equals("")) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        // Not found locally: fetch the reference and look it up again
                        state = 4;
                        Common.WaitFor("complete", ba, this, get_gma_refs._singlereftodb(_call));
                        state = 11;
                        return;
                    case 4:
                        state = 9;
                        if (_r) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 9;
                        _tmpreturn = _reftoname_2(_call);
                        continue;
                    case 9:
                        state = 10;
                        continue;
                    case 10:
                        state = -1;
                        Common.LogImpl("09895946", "Ref to Name 3 fertig, rufe Return auf", 0);
                        Common.ReturnFromResumableSub(this, _tmpreturn);
                        return;
                    case 11:
                        state = 4;
                        // result[0] is the Boolean from _singlereftodb, read in state 4 to decide
                        // on the second lookup.
                        _r = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    // Replaces every character by its mapping in starter._mreplace, unknown ones by "_"
    public static String _replace_umlaut(String _txt) throws Exception {
        StringBuilderWrapper _sbr = new StringBuilderWrapper();
        _sbr.Initialize();
        for (int _i1 = 0; _i1 <= _txt.length() - 1; _i1++) {
            // Each character is looked up on its own, so plain letters need their own entries in
            // starter._mreplace too, and a mapping may be longer than one character. Example: if
            // the map holds "a" to "a" and "ä" to "ae", then "äa!" gives "aea_".
            String _ch = BA.ObjectToString(_txt.charAt(_i1));
            _sbr.Append(_ch.replace(_ch, BA.ObjectToString(starter._mreplace.GetDefault(_ch, "_"))));
        }
        return _sbr.ToString();
    }

    public static String _setsize_listview(ListViewWrapper _vara) throws Exception {
        // Hides an empty list view; otherwise shows it at 33 per item, clamped to 50 to 300. One
        // item gives 50, five give 165, and twelve give 300 instead of 396.
        switch (BA.switchObjectToInt(_vara.getItems().getSize(), 0)) {
            case 0:
                _vara.setVisible(false);
                break;
            default:
                _vara.setVisible(true);
                _vara.setPrefHeight(Common.Min(300.0, Common.Max(50, _vara.getItems().getSize() * 33)));
                break;
        }
        return "";
    }

    public static void _shownews(B4XViewWrapper _target) throws Exception {
        // Starts the news check without handing back a wrapper, so callers cannot wait for it; all
        // the work happens in ResumableSub_ShowNews.
        new ResumableSub_ShowNews(null, _target).resume(ba, null);
    }

    public static class ResumableSub_ShowNews extends BA.ResumableSub {
        servicemodul parent;
        B4XViewWrapper _target;

        public ResumableSub_ShowNews(servicemodul parent, B4XViewWrapper _target) {
            this.parent = parent;
            this._target = _target;
        }

        SQL _sql_n = null;
        String _varlatest = "";
        String _varversionnews = "";
        String _lang = "";
        Map _lang_m = null;
        List _datenliste_neu = null;
        int _resnews = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                Common.LogImpl("011272193", "====================================", 0);
                                Common.LogImpl("011272194", "News", 0);
                                _sql_n = new SQL();
                                continue;
                            case 1:
                                state = 52;
                                catchState = 51;
                                state = 3;
                                continue;
                            case 3:
                                state = 4;
                                catchState = 51;
                                // The copies run on every call and overwrite earlier copies in the
                                // service folder; a copy failure jumps straight to state 51.
                                File.Copy(File.getDirAssets(), "news.db", starter._pfad_service, "news.db");
                                File.Copy(File.getDirAssets(), "news_E.db", starter._pfad_service, "news_E.db");
                                _varlatest = BA.NumberToString(0);
                                _varversionnews = "";
                                _lang = "";
                                _lang_m = new Map();
                                _lang_m.Initialize();
                                _sql_n = new SQL();
                                continue;
                            case 4:
                                state = 29;
                                if (main._varversion.contains("E")) {
                                    state = 6;
                                    continue;
                                }
                                state = 18;
                                continue;
                            case 6:
                                state = 7;
                                continue;
                            case 7:
                                state = 16;
                                if (File.Exists(starter._pfad_service, "Show_News_E.udx")) {
                                    state = 9;
                                }
                                continue;
                            case 9:
                                state = 10;
                                continue;
                            case 10:
                                state = 15;
                                catchState = 14;
                                state = 12;
                                continue;
                            case 12:
                                state = 15;
                                catchState = 14;
                                _varlatest = File.ReadString(starter._pfad_service, "Show_News_E.udx");
                                Common.LogImpl("011272215", "varLatest: " + _varlatest, 0);
                                continue;
                            case 14:
                                state = 15;
                                catchState = 51;
                                Common.LogImpl("011272217", "Fehler beim Einlesen von Show_News.udx", 0);
                                _varlatest = BA.NumberToString(0);
                                continue;
                            case 15:
                                state = 16;
                                catchState = 51;
                                continue;
                            case 16:
                                state = 29;
                                _sql_n.InitializeSQLite(starter._pfad_service, "news_E.db", false);
                                continue;
                            case 18:
                                state = 19;
                                continue;
                            case 19:
                                state = 28;
                                if (File.Exists(starter._pfad_service, "Show_News.udx")) {
                                    state = 21;
                                }
                                continue;
                            case 21:
                                state = 22;
                                continue;
                            case 22:
                                state = 27;
                                catchState = 26;
                                state = 24;
                                continue;
                            case 24:
                                state = 27;
                                catchState = 26;
                                _varlatest = File.ReadString(starter._pfad_service, "Show_News.udx");
                                Common.LogImpl("011272226", "varLatest: " + _varlatest, 0);
                                continue;
                            case 26:
                                state = 27;
                                catchState = 51;
                                Common.LogImpl("011272228", "Fehler beim Einlesen von Show_News.udx", 0);
                                _varlatest = BA.NumberToString(0);
                                continue;
                            case 27:
                                state = 28;
                                catchState = 51;
                                continue;
                            case 28:
                                state = 29;
                                _sql_n.InitializeSQLite(starter._pfad_service, "news.db", false);
                                continue;
                            case 29:
                                state = 30;
                                // ExecuteMap returns the first row as a map of column name to
                                // value, so ContainsKey asks whether a column exists for the
                                // current UI language; the "en" column is the fallback.
                                _lang_m = dbutils._executemap(_sql_n, "SELECT * FROM News", (String[]) Common.Null);
                                continue;
                            case 30:
                                state = 35;
                                if (_lang_m.ContainsKey(main._loc._getlanguage())) {
                                    state = 32;
                                    continue;
                                }
                                state = 34;
                                continue;
                            case 32:
                                state = 35;
                                _lang = main._loc._getlanguage();
                                continue;
                            case 34:
                                state = 35;
                                _lang = "en";
                                continue;
                            case 35:
                                state = 36;
                                _datenliste_neu = new List();
                                _datenliste_neu.Initialize();
                                // Rows numbered above the stored value come newest first as {text,
                                // Format}, which _msgbox_html reads as {text, marker}, so a Format
                                // of "-" shows as a list item. Example: a stored 12 with rows up
                                // to 15 lists 15, 14, 13.
                                _datenliste_neu = dbutils._executememorytable(_sql_n,
                                        "SELECT " + _lang + ", Format FROM News WHERE Nummer > " + _varlatest
                                        + " ORDER BY Nummer DESC", (String[]) Common.Null, 0);
                                // MAX(Nummer) over all rows is the value written when the user
                                // dismisses the news, so every current entry then counts as read.
                                _varversionnews = _sql_n.ExecQuerySingleResult("SELECT MAX(Nummer) FROM News");
                                Common.LogImpl("011272256", "News Latest Version: " + _varversionnews, 0);
                                Common.LogImpl("011272257",
                                        "DatenListe.Size: " + BA.NumberToString(_datenliste_neu.getSize()), 0);
                                continue;
                            case 36:
                                state = 49;
                                if (_datenliste_neu.getSize() > 0) {
                                    state = 38;
                                }
                                continue;
                            case 38:
                                state = 39;
                                Common.WaitFor("complete", ba, this,
                                        _msgbox_html(_datenliste_neu, "News", "o.K.", "",
                                        main._loc._localize("txt_news_gelesen"),
                                        main._loc._localizeparams("txt_Lade_x",
                                        Common.ArrayToList(new Object[]{"News"})), _target));
                                state = 53;
                                return;
                            case 39:
                                state = 48;
                                // Negative button: do not show these news again
                                if (_resnews == B4XViewWrapper.XUI.DialogResponse_Negative) {
                                    state = 41;
                                }
                                continue;
                            case 41:
                                state = 42;
                                Common.LogImpl("011272264", "schreibe das nicht erneut anzeigen", 0);
                                continue;
                            case 42:
                                state = 47;
                                // The number is written only on the negative button, so after the
                                // positive button the same news show again on the next call. The
                                // file written matches the one read in state 4.
                                if (main._varversion.contains("E")) {
                                    state = 44;
                                    continue;
                                }
                                state = 46;
                                continue;
                            case 44:
                                state = 47;
                                File.WriteString(starter._pfad_service, "Show_News_E.udx", _varversionnews);
                                continue;
                            case 46:
                                state = 47;
                                File.WriteString(starter._pfad_service, "Show_News.udx", _varversionnews);
                                continue;
                            case 47:
                                state = 48;
                                continue;
                            case 48:
                                state = 49;
                                continue;
                            case 49:
                                state = 52;
                                continue;
                            case 51:
                                state = 52;
                                catchState = 0;
                                Common.LogImpl("011272273", "Fehler bei Copy von News", 0);
                                Common.LogImpl("011272274", BA.ObjectToString(Common.LastException(ba)), 0);
                                continue;
                            case 52:
                                state = -1;
                                catchState = 0;
                                // reached after the news and after an error: the news database is closed
                                if (_sql_n != null && _sql_n.IsInitialized()) _sql_n.Close();
                                continue;
                            case 53:
                                state = 39;
                                _resnews = (Integer) result[0];
                                Common.LogImpl("011272261", "++++++++++++++++++", 0);
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    // Items of l that occur in refl come first in refl order, the rest follow in their own order
    public static List _sortlistbyref(List _l, List _refl) throws Exception {
        Map _m = new Map();
        List _retlist = new List();
        _m.Initialize();
        _retlist.Initialize();
        BA.IterableList _group1 = _l;
        int _size1 = _group1.getSize();
        // The map gives quick membership tests for _l. Example: _l [c, a, b] and _refl [b, x, c]
        // give [b, c, a], with x dropped because it is not in _l. A value repeated in _refl and
        // present in _l is added each time, while repeats within _l appear only once in the tail.
        for (int _i = 0; _i < _size1; _i++) {
            _m.Put(_group1.Get(_i), "");
        }
        BA.IterableList _group2 = _refl;
        int _size2 = _group2.getSize();
        for (int _i = 0; _i < _size2; _i++) {
            Object _inhalt2 = _group2.Get(_i);
            if (_m.Get(_inhalt2) != null) {
                _retlist.Add(_inhalt2);
            }
        }
        BA.IterableList _group3 = _l;
        int _size3 = _group3.getSize();
        for (int _i = 0; _i < _size3; _i++) {
            Object _inhalt2 = _group3.Get(_i);
            if (_retlist.IndexOf(_inhalt2) < 0) {
                _retlist.Add(_inhalt2);
            }
        }
        return _retlist;
    }

    public static boolean _testdate(String _datum) throws Exception {
        Common.LogImpl("08192001", "TestDate", 0);
        // Accepts only a 10-character date in the current system format that DateParse can read.
        // It needs exactly three parts around the stored separator, a year from 1950 to the
        // current year, a month up to 12, a day within that month's length, and no future instant.
        // Any exception, including a parse failure, returns false.
        Common.LogImpl("08192002", "To Test: " + Common.SmartStringFormatter("", _datum) + ", len "
                + Common.SmartStringFormatter("", Integer.valueOf(_datum.length())) + "", 0);
        try {
            if (_datum.length() != 10) {
                return false;
            }
            Common.LogImpl("08192007", "Test Parsen", 0);
            long _datumt = DateTime.DateParse(_datum);
            // The separator is escaped so that "." splits literally; the part positions come from
            // _datumformatservice, which must have run for the current system format.
            String[] _am = Regex.Split("\\" + starter._vardatumtrenn, _datum);
            for (int _z = 0; _z <= _am.length - 1; _z++) {
                Common.LogImpl("08192017", _am[_z], 0);
            }
            if (_am.length != 3) {
                return false;
            }
            // The parts are parsed as doubles and truncated to whole numbers, so "05" reads as 5.
            long _year = (long) Double.parseDouble(_am[starter._vardatumposy]);
            long _month = (long) Double.parseDouble(_am[starter._vardatumposm]);
            long _day = (long) Double.parseDouble(_am[starter._vardatumposd]);
            if (_year < 1950L) {
                return false;
            }
            if (_year > DateTime.GetYear(DateTime.getNow())) {
                return false;
            }
            if (_month > 12L) {
                return false;
            }
            if (_day > dateutils._numberofdaysinmonth((int) _month, (int) _year)) {
                return false;
            }
            if (_day > 31L) {
                return false;
            }
            Common.LogImpl("08192036", "in Zukunft?", 0);
            if (_datumt > DateTime.getNow()) {
                return false;
            }
            Common.LogImpl("08192039", "alles o.k.", 0);
            return true;
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("08192043", "LastException: " + BA.ObjectToString(Common.LastException(ba)), 0);
            return false;
        }
    }

    public static boolean _testtime(String _time) throws Exception {
        // Whole-string match of 24-hour HH:mm with two-digit hours: "09:05" and "23:59" pass,
        // while "9:05" and "24:00" fail.
        if (Regex.IsMatch("(0[0-9]|1[0-9]|2[0-3]):[0-5][0-9]", _time)) {
            return true;
        }
        return false;
    }

    // Splits an ADIF record into a map of lower-case field name to value
    public static Map _trennadif(String _text) throws Exception {
        Map _m = new Map();
        _m.Initialize();
        // Text before the first "<" is dropped. Each later piece gives its name up to the first
        // ":" and its value after the first ">" up to the next "<", untrimmed and regardless of
        // the declared length, and a repeated field keeps its last value. Example: "<MODE:2>CW
        // <band:3>20M" gives {"mode": "CW ", "band": "20M"}. A piece without ":" makes substring
        // throw.
        String[] _arrv = Regex.Split("<", _text);
        for (int _z = 1; _z <= _arrv.length - 1; _z++) {
            _m.Put(_arrv[_z].substring(0, _arrv[_z].indexOf(":")).toLowerCase(),
                    _arrv[_z].substring(_arrv[_z].indexOf(">") + 1));
        }
        return _m;
    }

    // mode <= 1 labels comment and locator, mode < 3 labels the other fields
    public static String _trenncomment(String _comment, byte _mode) throws Exception {
        StringBuilderWrapper _sb = new StringBuilderWrapper();
        _sb.Initialize();
        // The comment comes first, then the locator after ", ", then the remaining fields in
        // record order after a "," with no space. Example
        // "<comment:2>hi<gridsquare:4>JO31<rst_sent:3>599": mode 3 gives "hi, JO31,599" and mode 2
        // gives "hi, JO31,rst_sent: 599". Mode 1 also puts the alias from starter._colnamealias[9]
        // before "hi" and "Loc: " before "JO31".
        Map _t = _trennadif(_comment);
        if (_t.ContainsKey("comment")) {
            if (_mode <= 1) {
                _sb.Append(starter._colnamealias[9]).Append(": ");
            }
            _sb.Append(BA.ObjectToString(_t.Get("comment")));
        }
        if (_t.ContainsKey("gridsquare")) {
            if (_sb.getLength() > 0) {
                _sb.Append(", ");
            }
            if (_mode <= 1) {
                _sb.Append("Loc: ");
            }
            _sb.Append(BA.ObjectToString(_t.Get("gridsquare")));
        }
        for (int _i = 0; _i <= _t.getSize() - 1; _i++) {
            if (!_t.GetKeyAt(_i).equals("comment") && !_t.GetKeyAt(_i).equals("gridsquare")) {
                if (_sb.getLength() > 0) {
                    _sb.Append(",");
                }
                if (_mode < 3) {
                    _sb.Append(BA.ObjectToString(_t.GetKeyAt(_i))).Append(": ");
                }
                _sb.Append(BA.ObjectToString(_t.GetValueAt(_i)));
            }
        }
        return _sb.ToString();
    }

    public static String _writesetupmapencodet(String _maparrayname, Map _m) throws Exception {
        // Writes every entry of _m into the named table, creating folder, file and table as
        // needed. Each value is encrypted from its UTF-8 bytes with the fixed password that
        // _readsetupmapencoded decrypts with. Keys absent from _m stay in the table, so a write
        // merges into the stored settings rather than replacing them.
        Common.LogImpl("011403265", "WriteSetupMapEncodet", 0);
        _fold = File.DirData("UDXLog_Win") + main._systrenner + "Service";
        Common.LogImpl("011403269", "Folder: " + _fold, 0);
        Common.LogImpl("011403270", "Map: " + _maparrayname, 0);
        B4XEncryption _b_con = new B4XEncryption();
        if (!File.Exists(File.DirData("UDXLog_Win"), "Service")) {
            File.MakeDir(File.DirData("UDXLog_Win"), "Service");
        }
        if (!File.Exists(_fold, "UD_UDX.db")) {
            Common.LogImpl("011403281", "SetUpFile wird angelegt", 0);
            _sql.InitializeSQLite(_fold, "UD_UDX.db", true);
        } else {
            Common.LogImpl("011403284", "Open Setup File", 0);
            _sql.InitializeSQLite(_fold, "UD_UDX.db", false);
        }
        _sql.ExecNonQuery("CREATE TABLE IF NOT EXISTS " + _maparrayname + " (key TEXT PRIMARY KEY, value BLOB)");
        BA.IterableList _keys = _m.Keys();
        int _size = _keys.getSize();
        for (int _i = 0; _i < _size; _i++) {
            String _key = BA.ObjectToString(_keys.Get(_i));
            byte[] _encrypted = _b_con.Encrypt(BA.ObjectToString(_m.Get(_key)).getBytes("UTF8"), "pwd");
            // DELETE before INSERT replaces an existing row for the key; an INSERT alone would
            // fail on the key's primary-key constraint.
            _sql.ExecNonQuery2("DELETE FROM " + _maparrayname + " WHERE key = ?",
                    Common.ArrayToList(new Object[]{_key}));
            _sql.ExecNonQuery2("INSERT INTO " + _maparrayname + " VALUES(?, ?)",
                    Common.ArrayToList(new Object[]{_key, _encrypted}));
        }
        _sql.Close();
        return "";
    }

    // Called by name from _measuremultilinetextheight
    public static double MeasureMultilineTextHeight(Font font, String text, double width) throws Exception {
        // Reflection reaches the JavaFX skin helper Utils.computeTextHeight, and setAccessible
        // lets the call go ahead whatever the method's access level. LOGICAL_VERTICAL_CENTER
        // selects the logical text bounds, and a missing class or method raises an exception to
        // the caller.
        Method method = Class.forName("com.sun.javafx.scene.control.skin.Utils")
                .getDeclaredMethod("computeTextHeight", Font.class, String.class, double.class, TextBoundsType.class);
        method.setAccessible(true);
        return (Double) method.invoke(null, font, text, width, TextBoundsType.LOGICAL_VERTICAL_CENTER);
    }
}

/*
 * Draws a schematic profile of the path between two positions on a canvas. The picture is a level
 * red line over a distance axis, with the start and target and their locators, and the label gives
 * the distance and bearing. The position and result fields must be filled before _zeichneprofil is
 * called. Both drawing subs do nothing until the canvas exists.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The height profile page ("StreckenProfil"): the path from start to target over its distance,
 * drawn from the values loc_service._setlocstatus hands it (_vlatd, _vlond, _zlatd, _zlond,
 * _strecke in km, _winkel in degrees). No elevation source is named, so the path is drawn level.
 */
public class page_streckenprofil extends B4AClass.ImplB4AClass implements BA.SubDelegator{

	/**
	 * Shared sub table, loaded by reflection once for the class.
	 */
	public static HashMap<String, Method> htSubs;

	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.page_streckenprofil", this);
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
			ba.htSubs = htSubs;
		}
		ba.raiseEvent2(null, true, "class_globals", false);
	}

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
		return BA.SubDelegator.SubNotFound;
	}

public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4j.objects.LabelWrapper _lbl_chart = null;
public javafx.scene.canvas.Canvas _cvs_profil = null;
/**
 * Start (v) and target (z) positions in decimal degrees, shown with up to four decimals.
 */
public double _vlatd = 0;
public double _vlond = 0;
public double _zlatd = 0;
public double _zlond = 0;
public double _strecke = 0;
/**
 * A whole number of degrees, shown as it is.
 */
public int _winkel = 0;
public b4j.udxlog_win.b4xpages _b4xpages = null;
public b4j.udxlog_win.loc_service _loc_service = null;

public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
_root = _root1;
_root.LoadLayout("StreckenProfil",ba);
_b4xpages._settitle(this,"Höhenprofil");
return "";
}
/**
 * Resets the positions and results to 0, so a profile drawn before any values are set shows a 0 km
 * path.
 */
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_lbl_chart = new anywheresoftware.b4j.objects.LabelWrapper();
_vlatd = 0;
_vlond = 0;
_zlatd = 0;
_zlond = 0;
_strecke = 0;
_winkel = 0;
return "";
}
public Object  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
return this;
}
// Clears the drawing and the label; before the page is created there is nothing to clear.
public String  _loescheprofil() throws Exception{
if (_cvs_profil == null) return "";
_cvs_profil.getGraphicsContext2D().clearRect(0,0,_cvs_profil.getWidth(),_cvs_profil.getHeight());
_lbl_chart.setText("");
return "";
}
// Draws the path as a line over the distance axis, the start on the left and the target on the
// right, each with its position and locator; distance and bearing go to _lbl_chart.
public String  _zeichneprofil() throws Exception{
javafx.scene.canvas.GraphicsContext _g = null;
double _w = 0;
double _h = 0;
double _y = 0;
int _i = 0;
if (_cvs_profil == null) return "";
// The distance keeps at most one decimal: 12.34 gives 12.3 km.
_lbl_chart.setText("Strecke: "+anywheresoftware.b4a.keywords.Common.NumberFormat(_strecke,(int) (1),(int) (1))+" km, Richtung: "+BA.NumberToString(_winkel)+"°");
_g = _cvs_profil.getGraphicsContext2D();
_w = _cvs_profil.getWidth();
_h = _cvs_profil.getHeight();
// The path line runs at half the canvas height.
_y = _h/2.0;
_g.clearRect(0,0,_w,_h);
_g.setFill(javafx.scene.paint.Color.BLACK);
_g.setStroke(javafx.scene.paint.Color.GRAY);
_g.setLineWidth(1);
// distance axis with a mark every quarter of the path
_g.strokeLine(40,_h-40,_w-40,_h-40);
for (_i = 0; _i <= 4; _i++) {
_g.strokeLine(40+(_w-80)*_i/4.0,_h-44,40+(_w-80)*_i/4.0,_h-36);
_g.fillText(anywheresoftware.b4a.keywords.Common.NumberFormat(_strecke*_i/4.0,(int) (1),(int) (1))+" km",40+(_w-80)*_i/4.0-20,_h-20);
}
_g.setStroke(javafx.scene.paint.Color.RED);
_g.setLineWidth(2);
_g.strokeLine(40,_y,_w-40,_y);
_g.setFill(javafx.scene.paint.Color.RED);
// The 12 px dots are centred on the line ends: 34 + 6 = 40 and w - 46 + 6 = w - 40.
_g.fillOval(34,_y-6,12,12);
_g.fillOval(_w-46,_y-6,12,12);
_g.setFill(javafx.scene.paint.Color.BLACK);
// The locators come from the "norm" entry of _latlon2loc. The text sits 40 px above the line, and
// the target's text starts 150 px in from the right edge.
_g.fillText("Start "+BA.ObjectToString(_loc_service._latlon2loc(_vlatd,_vlond).Get((Object)("norm")))+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.NumberFormat(_vlatd,(int) (1),(int) (4))+", "+anywheresoftware.b4a.keywords.Common.NumberFormat(_vlond,(int) (1),(int) (4)),40,_y-40);
_g.fillText("Ziel "+BA.ObjectToString(_loc_service._latlon2loc(_zlatd,_zlond).Get((Object)("norm")))+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.NumberFormat(_zlatd,(int) (1),(int) (4))+", "+anywheresoftware.b4a.keywords.Common.NumberFormat(_zlond,(int) (1),(int) (4)),_w-150,_y-40);
_g.fillText("Richtung "+BA.NumberToString(_winkel)+"°, keine Höhendaten",_w/2.0-70,_y+20);
return "";
}
}

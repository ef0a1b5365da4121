// Stand-in for the B4XPages library module: pages by id, each shown in its own window (B4XPagesManager).
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;

public class b4xpages {
public static BA ba;
static {
		ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.b4xpages", null);
		ba.loadHtSubs(b4xpages.class);
}

public static Class<?> getObject() {
		return b4j.udxlog_win.b4xpages.class;
	}
public static b4xpagesmanager _manager = null;

public static String  _process_globals() throws Exception{
_manager = new b4xpagesmanager();
_manager._initialize(ba);
return "";
}

/** Registers the main page with the program's main form ("MainPage"), creates and shows it. */
public static String  _start(Form _mainform, Object _mainpage) throws Exception{
_manager.mainId = _manager.add("MainPage", _mainpage, _mainform).id;
_manager.show(_manager.pages.get(_manager.mainId));
return "";
}

/** Registers a page; its window is made when it is first shown. */
public static String  _addpage(String _id, Object _page) throws Exception{
_manager.add(_id, _page, null);
return "";
}

/** Registers a page and creates it at once (B4XPage_Created runs now, the window stays hidden). */
public static String  _addpageandcreate(String _id, Object _page) throws Exception{
_manager.create(_manager.add(_id, _page, null));
return "";
}

public static b4xmainpage  _mainpage() throws Exception{
return (b4xmainpage) _getpage(_manager.mainId);
}

/** The page registered under the id (any case), or null. */
public static Object  _getpage(String _id) throws Exception{
b4xpagesmanager.pageinfo pi = _manager.pages.get(_id.toLowerCase());
return pi == null ? null : pi.page;
}

/** The lower-case id of the page. */
public static String  _getpageid(Object _page) throws Exception{
b4xpagesmanager.pageinfo pi = _manager.find(_page);
return pi == null ? "" : pi.id;
}

public static Form  _getnativeparent(Object _page) throws Exception{
return _manager.find(_page).form;
}

public static String  _showpage(String _id) throws Exception{
_manager.show(_manager.pages.get(_id.toLowerCase()));
return "";
}

public static String  _closepage(Object _page) throws Exception{
_manager.close(_manager.find(_page));
return "";
}

public static String  _settitle(Object _page, String _title) throws Exception{
_manager.find(_page).form.setTitle(_title);
return "";
}

public static b4xpagesmanager  _getmanager() throws Exception{
return _manager;
}
}

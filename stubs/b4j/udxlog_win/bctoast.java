// Stand-in for the BCToast class (short messages over a view); the program only constructs it.
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;

/**
 * The body is empty: BCToast's Initialize and Show are not here, so this stub can only be
 * constructed.
 */
public class bctoast extends B4AClass.ImplB4AClass {
}

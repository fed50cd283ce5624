package world.india.suratdiary;

import android.app.Activity;

// The next screen of the larger program; this part holds only its name.
public class Search3 extends Activity {
}

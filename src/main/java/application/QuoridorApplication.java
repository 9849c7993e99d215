/*
 * Application class for the app, with all behavior inherited from BaseApplication.
 */
package application;

import com.melroto.application.BaseApplication;

public class QuoridorApplication extends BaseApplication {
}

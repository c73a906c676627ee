package com.zalvevik.apis;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.ballhunt.AndroidLauncher;
import com.zalvevik.ballhunt.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the Facebook SDK session to the launcher activity. It tracks login state, the current
 * Graph user and cached profile fields. Call onCreate(AndroidLauncher) before onCreate(Bundle) and
 * before any other method, because every method reads base or fbUiLifecycleHelper.
 */
public class FacebookImp {
    // Misc Tag
    private static final String TAG = "FacebookImp";

	// State & UI
	protected UiLifecycleHelper fbUiLifecycleHelper;
	AndroidLauncher base;

	/**
	 * -1 means no score; setLoggedIn(false) puts it back to this value.
	 */
	private int score = -1;


	private boolean loggedIn = false;
	private String lastFriendSmashedID = null;
	private FacebookRequestError gameFragmentFBRequestError = null;

	/**
	 * Bundle storage key constants
	 */
	private final static String CURRENT_FB_USER_KEY = "current_fb_user";
	private final static String FRIENDS_KEY = "friends";
	private final static String LOGGED_IN_KEY = "logged_in";


	/**
	 * First setup step: it stores the activity and creates the lifecycle helper with the shared
	 * status callback.
	 */
	public void onCreate(AndroidLauncher act) {
		base= act;
        
        fbUiLifecycleHelper = new UiLifecycleHelper(base, callback);
	}
	/**
	 * Second setup step; the helper from onCreate(AndroidLauncher) must already exist. With a null
	 * bundle nothing is restored.
	 */
	public void onCreate(Bundle savedInstanceState) {
		fbUiLifecycleHelper.onCreate(savedInstanceState);

		// Restore persisted state
		if (savedInstanceState != null) {
			// has a Facebook login already occurred?
			final boolean loggedInState =
					savedInstanceState.getBoolean(getLoggedInKey(), false);
			setLoggedIn(loggedInState);

			// get the Facebook user that was persisted
			if (isLoggedIn() && getCurrentFBUser() == null) {
				// The saved user is rebuilt only when the saved flag says logged in and no user is
				// held yet. currentFBUser is static, so it can outlive the activity being
				// recreated.
				try {
					String currentFBUserJSONString =
							savedInstanceState.getString(getCurrentFbUserKey());

					// The key is absent when no user was held at save time, because
					// onSaveInstanceState writes it only for a non-null user.
					if (currentFBUserJSONString != null) {
						GraphUser currentFBUser = GraphObject.Factory.create(
								new JSONObject(currentFBUserJSONString),
								GraphUser.class);
						setCurrentFBUser(currentFBUser);
					}
				} catch (JSONException e) {
					// Bad JSON is only logged; the user stays null while the restored login flag
					// is kept.
					Log.e(TAG, e.toString());
				}
			}
		}
	}


	/**
	 * Every session state change goes through updateView, which decides whether to fetch the user
	 * or log out.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
						 Exception exception) {
			updateView();
		}
	};

	///////////////////////// ERROR Handling
	/**
	 * This method is used to determine if an unrecoverable Facebook error has
	 * occurred. This type of error requires stopping game activity, the status
	 * passed into this method is the error (if any) received from Facebook and
	 * additional information (if any) included with the error.
	 *
	 * These errors should be handled directly by the application and not the
	 * Facebook SDK.
	 *
	 * This template includes some simple example error handling.
	 *
	 * @param error - an error from Facebook
	 * @param logout - flag which determines if the session should be logged out
	 */
	void handleError(FacebookRequestError error, boolean logout) {
		// The listener stays null for the server, throttling, bad request, client and unknown
		// categories, so the button only dismisses the dialog.
		DialogInterface.OnClickListener listener = null;
		String dialogBody = null;

		if (error == null) {
			dialogBody = base.getString(R.string.error_dialog_default_text);
		}
		else {
			switch (error.getCategory()) {
				// The dialog button opens the mobile Facebook site in a browser.
				case AUTHENTICATION_RETRY:
					// tell the user what happened by getting the message id, and
					// retry the operation later
					String userAction = (error.shouldNotifyUser()) ? "" :
							base.getString(error.getUserActionMessageId());
					dialogBody = base.getString(R.string.error_authentication_retry,
							userAction);
					listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							Intent intent = new Intent(Intent.ACTION_VIEW, M_FACEBOOK_URL);

							base.startActivity(intent);
						}
					};
					break;

				// On click the stored token is cleared, so the next login starts with no cached
				// credentials.
				case AUTHENTICATION_REOPEN_SESSION:
					// close the session
					dialogBody = base.getString(R.string.error_authentication_reopen);
					listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							Session session = Session.getActiveSession();
							if (session != null && !session.isClosed()) {
								session.closeAndClearTokenInformation();
							}
						}
					};
					break;

				case PERMISSION:
					dialogBody = base.getString(R.string.error_permission);
					listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
						}
					};
					break;

				case SERVER:
				case THROTTLING:
					// this is usually temporary, don't clear the fields, and
					// ask the user to try again
					dialogBody = base.getString(R.string.error_server);
					break;

				case BAD_REQUEST:
					// this is likely a coding error, ask the user to file a bug
					dialogBody = base.getString(R.string.error_bad_request, error.getErrorMessage());
					break;

				case CLIENT:
					// looks as if there isn't a data connection, tell the user
					dialogBody = base.getString(R.string.network_error);
					break;

				default:
					// this was unexpected
					dialogBody = base.getString(R.string.error_unknown, error.getErrorMessage());
					break;
			}
		}

		// The dialog is shown before any logout, so the message still appears while the session
		// closes.
		new AlertDialog.Builder(base)
				.setPositiveButton(R.string.error_dialog_button_text, listener)
				.setTitle(R.string.error_dialog_title)
				.setMessage(dialogBody)
				.show();

		if (logout) {
			logout();
		}
	}


	// Facebook Mobile Web Uri
	private final static Uri M_FACEBOOK_URL = Uri.parse("http://m.facebook.com");

	/**
	 * Does nothing while the activity is not resumed. An open session with no local login fetches
	 * the user. A closed session with a local login clears local state and the PrefsLoader flag.
	 */
	protected void updateView() {
		if (!base.isResumed) {
			return;
		}

		Session session = Session.getActiveSession();
		if (session.isOpened() && !isLoggedIn()) {
			fetchUserInformationAndLogin();
		} else if (session.isClosed() && isLoggedIn()) {
			logout();
			System.out.print("User Loged out");
			PrefsLoader.isLoggedIn=false;
			setLoggedIn(false);
		}
	}

	/**
	 * Asks only for user_friends; passing true lets the login UI appear.
	 */
	public void loginToFacebook() {
		List<String> permissions = new ArrayList<String>();
		permissions.add("user_friends");

		Session.openActiveSession(base, true, permissions, callback);

	}
	

	/**
	 * Saves the login flag and the user as JSON so that onCreate(Bundle) can rebuild them.
	 */
	public void onSaveInstanceState(Bundle outState) {
		fbUiLifecycleHelper.onSaveInstanceState(outState);
		outState.putBoolean(getLoggedInKey(), isLoggedIn());
		if (getCurrentFBUser() != null) {
			outState.putString(getCurrentFbUserKey(),
					getCurrentFBUser().getInnerJSONObject().toString());
		}
	}

	/**
	 * loggedIn becomes true only later, in the batch callback, after the me request has stored a
	 * user.
	 */
	private void fetchUserInformationAndLogin() {
		// Obtain active session
		Session session = Session.getActiveSession();

		if (session != null && session.isOpened()) {

			// Create request for user's Facebook data
			Request meRequest = Request.newMeRequest(session,
					new Request.GraphUserCallback() {

						@Override
						public void onCompleted(GraphUser user,
								Response response) {
							// Check for an error in the response
							FacebookRequestError error = response.getError();

							// A reply for a session that is no longer active is dropped, so a
							// stale user is never stored.
							if (error != null) {
								Log.e(TAG, error.toString());
							} else if (session == Session.getActiveSession()) {
								// Set the current Facebook user
								setCurrentFBUser(user);
								System.out.println("name: "+user.getFirstName());
							}

						}
					});

			// Create a batch request. First, request basic information about
			// the current user
			RequestBatch requestBatch = new RequestBatch(meRequest);

			// Add a callback to the batch to be invoked when the batch request
			// completes
			requestBatch.addCallback(new RequestBatch.Callback() {
				@Override
				public void onBatchCompleted(RequestBatch batch) {
					// The batch callback runs even when the me request failed; personal data is
					// stored only when a user is held.
					if (getCurrentFBUser() != null) {
						loadPersonalizedFragment();
					}
				}
			});

			// Kick off the request execution
			requestBatch.executeAsync();
		}
		else {
			// no open session: build a new one and open it without SSO
			Session.OpenRequest op = new Session.OpenRequest(base);
			// With no open session, a new session is built, made active and opened for publish
			// through web login, without a callback on the request.
			op.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
			op.setCallback(null);
			System.out.println("Other way login from fetchUserInfo&login()");
			List<String> permissions = new ArrayList<String>();
			permissions.add("user_friends");
			op.setPermissions(permissions);
			Session newSession = new Session.Builder(base).build();
			Session.setActiveSession(newSession);
			newSession.openForPublish(op);
		}
	}

	/**
	 * Forwards login results to the active session first and then to the helper.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session.getActiveSession().onActivityResult(base, requestCode, resultCode, data);
		fbUiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * store the logged-in user's data
	 */
	private void loadPersonalizedFragment() {
		// Caches the name and id in fields and in PrefsLoader, then marks the user logged in. If
		// the activity is not resumed, a toast is shown and the login is not recorded. A failure
		// in saveUser is only printed.
		if (base.isResumed) {
			myname = currentFBUser.getName();
			fbid = currentFBUser.getId().toString();
			PrefsLoader.setLoggedIn(fbid, myname, Session.getActiveSession().getAccessToken());
			setLoggedIn(true);
			try
			{
				PrefsLoader.saveUser(myname, fbid, Session.getActiveSession().getAccessToken());
			}catch(Exception e){
				e.printStackTrace();
			}
		} else {
			showError(base.getString(R.string.error_switching_screens), false);
		}
	}
	
	 public  String fbid="";
	 private String myname="";
	 GraphUser me = null;

	/**
	 * Shows a long toast and logs out only when asked to.
	 */
	void showError(String error, boolean logout) {
		Toast.makeText(base, error, Toast.LENGTH_LONG).show();
		if (logout) {
			logout();
		}
	}

	public void onPause() {
		fbUiLifecycleHelper.onPause();
	}
	public void onResume() {
		fbUiLifecycleHelper.onResume();
	}
	public void onDestroy() {
		fbUiLifecycleHelper.onDestroy();
	}

	/**
	 * End session if opened
	 */
	public void logout() {
		// Closes the session and clears its stored token; the status callback then sees a closed
		// session.
		Session.getActiveSession().closeAndClearTokenInformation();
	}

	public void showfleader() {

		// Runs on the UI thread. The fbid pref is written only when an id is known, but prefs are
		// flushed either way before the scoreboard starts.
		base.runOnUiThread(new Runnable() {
			public void run() {
				Intent eintent = new Intent(
						"com.zalvevik.drivesafe.SCOREBOARD");
				if (!fbid.equalsIgnoreCase("")) {
					PrefsLoader.prefs.putString("fbid", fbid);
				}
				PrefsLoader.prefs.flush();
				base.startActivity(eintent);

			}
		});

	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * Logging out clears the score, user, friends and last smashed id together.
	 */
	private void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;

		// reset some fields when Facebook is logged out
		if (!loggedIn) {
			setScore(-1);
			setCurrentFBUser(null);
			setFriends(null);
			setLastFriendSmashedID(null);
		}
	}

	public GraphUser getCurrentFBUser() {
		return currentFBUser;
	}

	/**
	 * The field is static, so every instance shares it.
	 */
	public void setCurrentFBUser(GraphUser currentFBUser) {
		FacebookImp.currentFBUser = currentFBUser;
	}

	public List<GraphUser> getFriends() {
		return friends;
	}

	/**
	 * friends must be non-null here; each friend becomes its raw JSON string.
	 */
	public ArrayList<String> getFriendsAsArrayListOfStrings() {
		ArrayList<String> friendsAsArrayListOfStrings = new ArrayList<String>();

		Iterator<GraphUser> friendsIterator = friends.iterator();
		while (friendsIterator.hasNext()) {
			friendsAsArrayListOfStrings.add(
					friendsIterator.next().getInnerJSONObject().toString());
		}

		return friendsAsArrayListOfStrings;
	}

	/**
	 * Return the friendsListPosition'th GraphUser object in the friends list,
	 * null if not found
	 * 
	 * @param friendsListPosition
	 * @return
	 */
	public GraphUser getFriend(int friendsListPosition) {
		// Returns null when the list is unset or the position is past the end.
		return (friends != null && friends.size() > friendsListPosition) ?
				friends.get(friendsListPosition) :
				null;
	}

	public void setFriends(List<GraphUser> friends) {
		this.friends = friends;
	}

	public String getLastFriendSmashedID() {
		return lastFriendSmashedID;
	}

	public void setLastFriendSmashedID(String lastFriendSmashedID) {
		this.lastFriendSmashedID = lastFriendSmashedID;
	}

	public FacebookRequestError getGameFragmentFBRequestError() {
		return gameFragmentFBRequestError;
	}

	public void setGameFragmentFBRequestError(
			FacebookRequestError gameFragmentFBRequestError) {
		this.gameFragmentFBRequestError = gameFragmentFBRequestError;
	}

	public static String getLoggedInKey() {
		return LOGGED_IN_KEY;
	}

	public static String getCurrentFbUserKey() {
		return CURRENT_FB_USER_KEY;
	}

	public static String getFriendsKey() {
		return FRIENDS_KEY;
	}

	private static GraphUser currentFBUser;
    private List<GraphUser> friends;
}

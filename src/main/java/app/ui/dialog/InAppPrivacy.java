package app.ui.dialog;

/**
 * The in-app privacy dialog; only its class is used so far (InAppPrivacyTag takes its name).
 */
public final class InAppPrivacy {
}

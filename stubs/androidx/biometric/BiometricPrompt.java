/*
 * Stand-in for AndroidX Biometric's androidx.biometric.BiometricPrompt: there is no sensor here, so a
 * prompt is only kept when shown and answers when a test calls succeed() or fail() on it.
 */
package androidx.biometric;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;

/**
 * Asks the user to authenticate with a biometric; the answer goes to the callback on the executor.
 */
public class BiometricPrompt {

    private static BiometricPrompt shown;

    private final Executor executor;
    private final AuthenticationCallback callback;

    public BiometricPrompt(FragmentActivity activity, Executor executor, AuthenticationCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    /**
     * Shows the prompt.
     *
     * @param info What the prompt shows.
     */
    public void authenticate(PromptInfo info) {
        shown = this;
    }

    /**
     * @return The prompt shown and not answered yet, or null.
     */
    public static BiometricPrompt getShown() {
        return shown;
    }

    /**
     * Answers the prompt as if the user's biometric matched.
     */
    public void succeed() {
        shown = null;
        executor.execute(() -> callback.onAuthenticationSucceeded(new AuthenticationResult()));
    }

    /**
     * Answers the prompt with an error, as when the user presses the negative button.
     *
     * @param errorCode The error code.
     * @param errString The error message.
     */
    public void fail(int errorCode, CharSequence errString) {
        shown = null;
        executor.execute(() -> callback.onAuthenticationError(errorCode, errString));
    }

    /**
     * Receives the answer of a prompt.
     */
    public abstract static class AuthenticationCallback {

        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }
    }

    /**
     * The result of a successful authentication.
     */
    public static class AuthenticationResult {

        AuthenticationResult() {
        }
    }

    /**
     * What a prompt shows.
     */
    public static class PromptInfo {

        PromptInfo() {
        }

        /**
         * Builds a PromptInfo.
         */
        public static class Builder {

            public Builder setTitle(CharSequence title) {
                return this;
            }

            /**
             * @param confirmationRequired Whether the user confirms after a passive biometric; no sensor here.
             * @return This builder.
             */
            public Builder setConfirmationRequired(boolean confirmationRequired) {
                return this;
            }

            public Builder setNegativeButtonText(CharSequence negativeButtonText) {
                return this;
            }

            public PromptInfo build() {
                return new PromptInfo();
            }
        }
    }
}

/*
 * Subclasses AndroidX FileProvider unchanged, so files can be shared through content URIs.
 */
package com.briretix.account.provider;

import androidx.core.content.FileProvider;

public class AccountFileProvider extends FileProvider {
}

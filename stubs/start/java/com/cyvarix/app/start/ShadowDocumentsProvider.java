// Part of the documents provider stand-in: Robolectric's content resolver queries a provider in
// the pre-Android-O form, which DocumentsProvider refuses, so this shadow answers it through the
// form that Android itself uses.
package com.cyvarix.app.start;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(DocumentsProvider.class)
public class ShadowDocumentsProvider {
  @RealObject private DocumentsProvider provider;

  @Implementation
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    return provider.query(uri, projection, (Bundle) null, null);
  }
}

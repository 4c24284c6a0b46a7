// Stand-in for the Google Drive API's query filter, which no registry reachable here serves: only
// the type of an unused field in MainActivity.
package com.google.android.gms.drive.query;

public interface Filter {
}

/* Stand-in for gpfreetech's GpCodeScanner (a camera code scanner, which cannot scan here): the app only declares a field of this type and never creates or calls it, so it has no members. */
package com.gpfreetech.awesomescanner.ui;

public class GpCodeScanner {
}

/*
 * Empty subclass that adds nothing; all behaviour comes from OpenOfficeService.
 */
package org.apache.openoffice.android;

public class OpenOfficeService3 extends OpenOfficeService {
}

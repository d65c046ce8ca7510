/*
 * Empty settings type held in the volatile AdManager.settings field.
 */
package app.ads

class AdSettings

/*
 * Base for the share parameter classes, supplying an optional title and description.
 */
package app.share

abstract class ShareParams {
    var title: String? = null
    var description: String? = null
}

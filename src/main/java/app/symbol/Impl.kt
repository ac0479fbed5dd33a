package app.symbol

/**
 * A node that other nodes point at; [RemovedReference] marks one that has been taken out, and
 * [ReferenceImpl] is the node every chain starts from.
 */
open class Impl

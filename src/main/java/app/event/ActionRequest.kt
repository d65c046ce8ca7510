package app.event

class ActionRequest(val action: PermissionState) {

    // The channel is accepted but not stored.
    constructor(action: PermissionState, channel: String) : this(action)
}

// Stand-in for Cardinal Components' AutoSyncedComponent.
package org.ladysnake.cca.api.v3.component.sync;

import org.ladysnake.cca.api.v3.component.Component;

/**
 * Empty here, unlike Cardinal Components, whose interface has default sync methods.
 */
public interface AutoSyncedComponent extends Component {
}

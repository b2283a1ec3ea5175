// Stand-in for the Amazon in-app purchasing SDK's Item (com.amazon.inapp.purchasing), which no
// registry serves: one catalogue entry, used only as a type. The stand-in store has no catalogue.
package com.amazon.inapp.purchasing;

public class Item {
}

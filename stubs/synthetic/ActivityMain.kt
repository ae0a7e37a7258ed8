// Stand-in for the view accessors that the Kotlin Android Extensions compiler plugin generated from
// res/layout/activity_main.xml; that plugin does not run on a current Kotlin. Each one looks its view up by id.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.belterix.R
import com.google.android.material.bottomnavigation.BottomNavigationView

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.drawerLayout: DrawerLayout get() = findViewById(R.id.drawerLayout)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.bottomNav: BottomNavigationView get() = findViewById(R.id.bottomNav)

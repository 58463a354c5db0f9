/*
 * Shows the story tab: when the view is created it loads the hot-story list into the child
 * container and wires the add button to open the story editor. Child fragments are created by
 * route path through ARouter and managed by this fragment's child FragmentManager, which are the
 * two hooks it supplies as a FragmentContainer.
 */
package com.norvomex.module.story

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.landlord.ui.base.BaseFragment
import com.norvomex.module.base.fragment.FragmentContainer
import kotlinx.android.synthetic.main.fragment_story.*

@Route(path = "/story/StoryFragment")
class StoryFragment : BaseFragment(), FragmentContainer {

    // Inflates with a null parent, so layout parameters declared on the layout's root are not
    // resolved against the container.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_story, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the view exists because the container view with this id must already be
        // inflated before a child fragment can be placed in it.
        replaceFragment(R.id.fragmentContainer, "/story/HotStoryFragment")
        addStory.setOnClickListener(AddStoryClickListener)
    }

    override fun getChildManager(): FragmentManager = childFragmentManager

    // The cast throws if the route resolves to something other than a Fragment, or if navigation
    // returns null.
    override fun createFragment(name: String): Fragment = ARouter.getInstance().build(name).navigation() as Fragment

    // A stateless singleton, so every bind shares one listener instance.
    private object AddStoryClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ARouter.getInstance().build("/story/AddStoryActivity").navigation()
        }
    }
}

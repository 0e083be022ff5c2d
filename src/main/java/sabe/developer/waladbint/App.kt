/*
 * Keeps the shared state of a letter-and-category word round in one place: an Application subclass
 * whose only behaviour is a farewell toast, and a companion object of public mutable fields that
 * other classes read and write as App.name. Three read-only maps, French, English and Arabic, map
 * a starting letter to one string of category word lists that callers must split before use.
 * Around them sit ad switches and limits, timing and rule values in a normal and a _joint set, and
 * per-category notes, answer texts and scores kept twice, once with an M prefix and once without.
 * Values last only for the life of the process, and the lateinit dialogs and timer must be
 * assigned before any read.
 */
package sabe.developer.waladbint

import android.app.Application
import android.app.Dialog
import android.os.CountDownTimer
import android.widget.Toast
import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * The instance itself holds no state; everything other classes share lives in the companion
 * object. Kotlin code can therefore reach it as App.field without needing a reference to the
 * running Application.
 */
class App : Application() {

    /**
     * Builds and displays a toast on the application's base context rather than an Activity
     * context. That lets it be called from application-level callbacks such as onTerminate, where
     * no screen may be in front.
     */
    private fun show(s: String ) {
        // makeText only creates the Toast object; nothing appears until show() is called on the
        // returned value. LENGTH_SHORT picks the shorter of the two standard display durations.
        var msg = Toast.makeText(
            baseContext,
            s, Toast.LENGTH_SHORT
        )
        msg.show()
    }

    /**
     * The framework implementation runs first and the farewell toast only afterwards. If showing
     * the toast were to throw, the superclass teardown would already be done.
     */
    override fun onTerminate() {
        super.onTerminate()
        // Goes through show(), so it uses the same base context and needs no Activity to still be
        // alive at this point.
        show("goodBye")
    }

    /**
     * Process-wide store: each field is a plain var or val with no getters, listeners or
     * persistence. A value set by one screen is seen by every other reader until it is changed
     * again. When the process is recreated, every field starts over from the initializer written
     * here.
     */
    companion object{
        /**
         * Single nullable slot that starts as null, so every use must null-check or safe-call it.
         * Assigning another ad replaces the stored reference, and nothing here keeps the previous
         * one.
         */
        var mInterstitialAd: InterstitialAd? = null
        /**
         * Both ad switches start false and stay false until some caller sets them. The Int and Nat
         * suffixes recur in nbrTryIntMax/intAdsInTry and nbrTryNatMax/natAdsInTry further down,
         * where each name keeps its own suffix.
         */
        var enableAdsInt: Boolean = false
        var enableAdsNat: Boolean = false

        /**
         * Defaults to "fr", the same suffix as the first word map. Nothing declared alongside it
         * reads lang, so choosing between dbABC_fr, dbABC_en and dbABC_ar is left to whoever
         * consults these fields.
         */
        var lang: String = "fr"

        // Per letter: ';'-separated category lists of '-'-separated words, ending with the letter itself
        val dbABC_fr = mapOf("a" to "antoine-adam-arthur-augustin-alexandre-achille-adrien;anaïs-alice-agathe-aurore-amélie-albane-ava;avignon-annecy-angers-ajaccio-albi-alençon-auch;algérie-allemagne-australie-angola-autriche-argentine-azerbaïdjan;araignée-aigle-autruche-agneau-alpaga-anaconda-antilope;arbre-assiette-avion-ampoule-appareil photo-allumette-ancre;aubergine-artichaut-asperge-avocat-ail-amande;architecte-avocat-animateur-analyste financier-artiste-agriculteur;ananas-abricot-avocat-argousier-airelle-agrume-anone;a",
                                "z" to "zacharie-zakaria-zachary-zayd-ziad-zeno-zoran;zoé-zoélie-zina-zahia-zahra-zélie-zeynep;zurich-zaragoza-zadar-zagreb-zhuhai-zamość-zwolle;zimbabwe-zambie-zaïre-zélande-zanzibar;zèbre-zibeline-zooplancton;zoom-zinc-zapping-zoo-zodiac;zucchini-zinc-zigzag;zoologiste-zythologue-zingueur-zootechnicien-zootechnicien chercheur-zénithologue-zoothérapeute;zizyphus jujube;z",
                                "e" to "ethan-enzo-édouard-émile-étienne-erwan-eliott;emma-émilie-élodie-élise-éléonore-emmanuelle-estelle;évreux-épinal-étampes-épernay-étaples-évron-écommoy;égypte-états unis-équateur-el salvador-estonie-erythrée-émirats arabes unis;éléphant-écureuil-étourneau-escargot-emeu-engoulevent-espèce en danger;échelle-étagère-écharpe-écran-enclume-entonnoir-étau;endive-épinard-estragon-échalote-effet mer;ébéniste-électricien-éleveur-écrivain-éducateur-éditeur;écorce d'orange-églantine-épine noire-entamure-épine vinette;e",
                                "r" to "raphaël-robin-rémi-rayan-ryan-raphael mathis;romane-rose-romy-roxane-rania-raphaëlle-rayane;reims-rennes-rouen-roanne-rodez-romans sur isère-rueil malmaison;russie-royaume uni-rwanda-république tchèque-roumanie-république démocratique du congo-république dominicaine;renard-raton laveur-rhinocéros-requin-rascasse-roselin-râle des genêts;radio-râteau-roue-rasoir-réfrigérateur-récipient-réservoir;radis-roquette-rutabaga-romaine-rhubarbe-romarin;restaurateur-réalisateur-rédacteur-régisseur-responsable-réceptionniste-rhumatologue;raisin-rhubarbe-ramboutan-reine claude-romarin-ronce-rose musquée;r",
                                "t" to "thomas-théo-timéo-tristan-thibault-thibaut-théo-titouan;thaïs-tiphaine-théa-tess-talia-tamara-tania-thalia;toulouse-tours-troyes-tarbes-thonon les bains-toulon-thionville-thann;taïwan-tchad-tchéquie-turquie-thaïlande-tanzanie-togo;tapir-tatou-tigre-taupe-toucan-thon;table-tasse-tapis-télévision-tambour-tracteur-tiroir;tomate-thym-topinambour-tétragone-truffe-tournesol-tamarin;technicien-trader-taxidermiste-technologue-tatoueur-tisserand-teinturier;tomate-tangerine-tomate cerise-tomate ananas;t",
                                "y" to "yanis-youssef-yannick-yves-yassin-yohan-yoann;yasmine-yasmina-yaelle-ysé-ysoline-ysée-ysadora;yerres-yvetot-yssingeaux-yutz-ytrac évêque;yémen-yougoslavie-yunnan-yucatan-yukon-yémen du sud;yak-yéti;yaourt-yoyo-yacht-yucca-yatagan-yawl-yoga;yaourt-yoyo-yacht-yucca-yatagan-yawl-yoga;yogi-yakitori-yoga thérapeute-yodleur;yuzu-yali-yéménite-yunnan-yanaon;y",
                                "u" to "ulysse-ugo-urbain-umberto-umar-ugo anatole;ursula-uma-ulla-ulrika-una-urielle-ulpia;uzès-ussel-ustaritz-usseau-ungersheim-urcuit;uruguay-ukraine;urubu-ursidé;ustensile-urologue-unité centrale-ustensile de cuisine-urinoir-usine;udo-ulluco-usine à salade-uva;urbaniste-urologue-ufologue-usinier-utopiste-usager-ufologue;ugli;u",
                                "i" to "isaac-ilyès-ibrahim-ivan-igor-ilias-ismaël;isabelle-inès-iris-imane-imelda-ivy-iliana;issy-ivry sur seine-istres-issoire-illkirch graffenstaden-illzach-issoudun;italie-inde-iran-irlande-islande-iraq;iguane-indri-isopode-ibis-irrawaddy-insecte-irish terrier;inhalateur-interrupteur-imprimante-incinérateur-instrument de musique-inscription-institut;igname-illico-ignames des canaries-inule odorante-italienne;infirmier-ingénieur-inspecteur-illustrateur-instituteur-interprète-instituteur de yoga;igname-illico-inga-inca-imbu;i",
                                "o" to "olivier-octave-oscar-olivio-othmane-omar-olivien;olivia-ophélie-octavie-ondine-oriane-océane-olga;orléans-orange-orvault-oyonnax-ozoir la ferrière-ouistreham-obernai;oman-ouganda-ouzbékistan-occitanie-ontario-océanie;orque-otarie-ocelot-opossum-oie;objet-oreiller-ordi-outil-ordinateur-ordonnanceur-ouvre boîte;oseille-oignon-oka-onagre-ortie-olive;oncologue-orthodontiste-ophtalmologue-ouvrier-orthophoniste-oenologue-organiste;orange-olive-olive de table-ortie blanche-oseille rouge-ouganda;o",
                                "p" to "paul-pierre-patrick-philippe-pascal-pacôme-paco;pauline-perrine-pénélope-patricia-philippine-paula-paola;paris-poitiers-pau-périgueux-pontivy-pontoise-paimpol;portugal-pologne-panama-pakistan-philippines-pérou-palau;panthère-panda-puma-porcupine-perroquet-pieuvre-poulet;porte-parapluie-parquet-piano-plume-pot-pont;pomme de terre-panais-poireau-poivron-petit pois-pâtisson-pak choï;paysagiste-policier-plombier-pédiatre-pédicure-psychiatre-pharmacien;pomme-poire-pamplemousse-passion-pêche-papaye-pitaya;p",
                                "q" to "quentin-quincy-quirin-quinn-quintin-qasim-qays;quitterie-quenotte-quirina-quintina-qadira-queena-queila;quimper-québec-quesnoy sur deûle-quiévrechain-quiberon-quetigny-quierschied;qatar-québec;quetzal-quokka-quiscale-qinling panda;queue-quai-quadrant-quartz-quinquet-quittance-quenouille;quinoa-quassia-quenelle patate douce-quetsche;qualiticien-quincailler-quant-quantum informaticien-quartz cutter-querelleur-queutard;quetsche-quinoa-quinquina-quenette;q",
                                "s" to "samuel-sacha-simon-sylvain-stéphane-sandro-samir;sara-sophie-simone-stéphanie-solenne-sandrine-sonia;strasbourg-saint étienne-sète-sarlat la canéda-saint malo-salins les bains-sarreguemines;suisse-sénégal-suède-seychelles-slovénie-somalie-soudan;souris-serpent-saumon-sanglier-saïmiri-salamandre-saïga;sofa-sac-scie-sol-sandale-savon-sceau;salade-salsifis-sauge-salsifis scorsonère-safran-salsifis blancs;sage femme-syndic de copropriété-sommelier-secrétaire-sapeur pompier-sociologue-scénographe;sureau-sureau noir-sapote-sapote noire-sapinette-saturnin;s",
                                "d" to "david-dylan-damien-donovan-daniel-diego-dorian;diane-delphine-danielle-daphné-dominique-diana-dalila;dijon-dunkerque-dax-douai-dieppe-dole-digne les bains;danemark-djibouti-dominique-découvrir-cuisine-démocratie du congo;dauphin-dindon-dhole-dasyure de tasmanie-daim-duiker-dragon;dague-dictionnaire-disque-déambulateur-disque dur-douille-diviseur;dolique asperge-dulse topinambour-doucette cresson de fontaine-dendrobius;danseur-dentiste-directeur artistique-diplomate-décorateur-dératiseur-déménageur;datte-durian-doum-date d'été-durian jaune-douglas;d",
                                "f" to "florian-françois-fabien-félix-fabrice-frédéric-florent;fanny-florence-françoise-fiona-fleur-fatima-fanny;fécamp-fougères-figeac-fresnes sur escaut-fontenay le comte-fontainebleau-falaise;france-finlande-fidji-féroé-filipino;furet-flamant-faucon-faisan-fouine-fennec;fauteuil-fourchette-feuille-fenêtre-fusil-friteuse-fan;fenouil-fève-fourrage-flageolet-fruticée-flambeau;fleuriste-forgeron-formateur-frigoriste-facteur-franchisé-foreur;fraise-figue-framboise-fruit de la passion-feijoa-frangipane-finger lime;f",
                                "g" to "gabriel-gaël-gaspard-gauthier-guillaume-gabin-guy;gabrielle-grace-gaëlle-géraldine-gisèle-gwenaëlle-geneviève;grenoble-grasse-gap-givors-gien-guérigny-guéret;grèce-guinée-géorgie-gambie-ghana-gabon-gibraltar;girafe-gorille-grand requin blanc-grenouille-guêpe-girafe réticulée-gavial;gobelet-guitare-globe-guillotine-gazon synthétique-galet sifflet;gombo-gingembre-groseille à maquereau-gourgane-gourgane à écosser-glycine tubéreuse-gaillet gratteron;graphiste-gardien de la paix-grand reporter-géomètre sage femme-greffier sapeur forestier;grenade-goyave-groseille-groseille à maquereau-grenadille;g",
                                "h" to "hadrien-hugues-hippolyte-harold-henri-hector-hugo;hélène-hannah-henriette-hortense-hermine-hayat-hajar;hyères-haguenau-honfleur-houdan-hérouville saint clair-hazebrouck-huningue;haïti-honduras-hongrie-honduras;hamster-harfang des neiges-hérisson-hippopotame-hirondelle-héron-husky sibérien;horloge-harpe-harpon-hache-haltère-houlette-harnais;haricot-haricot vert-haricot beurre-haricot rouge-haricot mungo;hôtesse de l'air-hôtelier-horticulteur-horloger-historien-homéopathe-hydrologue;huître végétale-havre des cygnes-hô goût;h",
                                "j" to "jules-jean-jacques-julien-jonathan-jérémy-joseph;juliette-jeanne-jade-justine-joséphine-johanna-janine;joué lès tours-joinville le pont-juan les pins-jonzac-jarville la malgrange-josselin-jonquières;japon-jordanie-jamaïque-jersey-jérusalem-jammu et cachemire;jaguar-jument-jabiru-javelot-jack russel-jay-jacana;jumelles-jarre-jerrican-javelot-jeton-jardinière-jupe;jicama-jus de tomate-jus de légumes-jus d'herbe de blé-jus de carotte-jus de betterave-jus d'orange;jardinier-joaillier-journaliste-juriste-juge-jockey-joueur de football;jujube-jacquier-jujubier;j",
                                "k" to "killian-kylian-kévin-kenzo-kévin-kamil-karl;kassandra-kelly-kévinia-kali-kayla-kadiatou-keltoum;kaysersberg-kourou-kervignac-kerlouan-kintzheim-kervignac;kazakhstan-kenya-kirghizistan-koweït-kiribati-kirghizistan;kangourou-koala-kinkajou-kiwi-kudu-kakapo;képi-kilt-kiosque-kaléidoscope-kayak-kératine-kérosène;kaki-kombucha-komatsuna-kiwano;kinésithérapeute-kiosquier-karatéka-kébabier;kiwi-kumquat-kaki-kiwanos;k",
                                "l" to "lucas-louis-léo-loïc-lilian-logan-léonard;léa-lisa-lola-lucie-laure-lina-léonie;lyon-lille-lorient;laos-liban-libye-lituanie-lettonie-luxembourg-lesotho;loutre-léopard-lynx-lion-lapin-lamantin-lièvre;lampe-livre-lave-linge-luge-loquet-loupe-lasso;laitue-lentille-légumes oubliés-livèche-lotte de mer-lubie;libraire-luthier-laveur de vitres-linguiste-logisticien-lobbyiste-lieutenant;litchi-lime-longane-lyciet-léonard de vinci-laissez passer;l",
                                "m" to "maxime-mathis-mathéo-martin-maxence-mathys-morgan;manon-maëlys-maeva-margaux-marie-morgane-marion;marseille-montpellier-metz-mulhouse-montauban-meaux-moulins;madagascar-mexique-malaisie-maroc-maurice-moldavie-monaco;mouton-morse-mouette-mésange-martre-macareux-martin pêcheur;miroir-montre-micro ondes-machine à laver-marteau-malle-marmite;maïs-mousseron-mâche-mesclun-moutarde-morille-macabo;médecin-musicien-magistrat-menuisier-maquilleur-mécanicien-métallurgiste;mangue-myrtille-mûre-melon-mandarine-mirabelle-maracuja;m",
                                "c" to "charles-clément-corentin-camille-cyril-cédric-christopher;camille-caroline-charlotte-chloé-clara-clémence-coline;cannes-colmar-caen-calais-clermont ferrand-carcassonne-chambéry;canada-chine-croatie-cuba-colombie-cambodge-costa rica;chat-chien-cheval-cochon-canard-chameau-crabe;canapé-crayon-clé-chaise-couteau-coffre-coupe;carotte-chou fleur-courgette-céleri-concombre-chou vert-chou rouge;chirurgien-chef de projet-comptable-conseiller-cuisinier-consultant-chauffeur;cerise-citron-clémentine-coing-cassis-cranberry-canneberge;c",
                                "v" to "victor-valentin-valérian-vincent-valery-vivien-vianney;victoire-valentine-violette-vanessa-viviane-valérie-victoire;versailles-vannes-valence-vierzon-villeneuve d'ascq-vichy-villeurbanne;venezuela-viêt nam-vatican-vanuatu-vanuatu;vache-vautour-veau-vipère-ver-vison-vautour fauve;vase-vêtement-voiture-verre-valise-violon-ventilateur;verveine-vignes-vignoble-viande-vitelotte;vétérinaire-viticulteur-voiturier-vendeur-valet de chambre-vérificateur-visagiste;vigne-verveine citronnelle-verveine odorante-verveine officinale-verveine menthe-vanille;v",
                                "b" to "benjamin-baptiste-bastien-bryan-boris-bertrand-bruno;brigitte-béatrice-barbara-bernadette-bianca-blandine-blanche;bordeaux-brest-besançon-boulogne sur mer-bastia-beauvais-bayonne;brésil-belgique-bahreïn-bhoutan-belize-bangladesh-botswana;bison-belette-bélier-babouin-bourdon-bernache-bousier;boîte-bouteille-bougie-ballon-bibliothèque-banc-biberon;betterave-brocoli-butternut-blette-bettes à carde-brocoli chinois-brocoli rave;boulanger-boucher-banquier-bijoutier-bibliothécaire-biologiste-botaniste;banane-bigarreau-brugnon-bouleau-baie-bergamote-butternut;b",
                                "n" to "nicolas-nathan-nabil-noam-nolan-nino-noah;nathalie-nadia-noémie-natacha-nelly-nina-neila;nantes-nice-nancy-narbonne-neuilly sur seine-niort-nanterre;norvège-nouvelle zélande-namibie-nicaragua-niger-nauru-népal;narval-naja-nandou-nasique-néo-tropical;niche-néon-nid-narguilé-nasse-niveau-nappe;navet-noix de coco-noix-navet boule d'or-navet rutabaga-navet long-navet violet;notaire-nutritionniste-neurologue-néphrologue-naturopathe-négociant-nettoyeur;nectarine-noix-noisette-nèfle-noix de macadamia-noix de cajou-noix du brésil;n"
    )

        /**
         * Uses the same ';' and '-' layout as dbABC_fr and the same 24 lowercase keys in the same
         * order, with no entry for 'w' or 'x'. Keys are case-sensitive, so get("A"), get("w") and
         * get("x") all return null. Splitting an entry on ';' gives ten segments: 0 boys' names, 1
         * girls' names, 2 cities, 3 countries, 4 animals, 5 objects, 6 vegetables, 7 jobs, 8
         * fruits and 9 the key. Because '-' separates words, multi-word items use spaces; for "p",
         * segment 2 starts with "paris", and segment 3 holds "papua new guinea" as one item.
         */
        val dbABC_en = mapOf("a" to "alexander-adam-aidan-aaron-anthony-andrew-austin;amelia-ava-abigail-addison-alexandra-alice-audrey;atlanta-austin-adelaide-albany-anchorage-anaheim-amarillo;australia-austria-afghanistan-algeria-argentina-armenia-angola;alligator-antelope-armadillo-anaconda-albatross-aardvark-arctic fox;apple-airplane-alarm clock-anchor-album-axe-artichoke;asparagus-artichoke-avocado-arugula-amaranth-adzuki beans-asian greens;accountant-actor-architect-athlete-artist-astronomer-arborist;apple-apricot-avocado-acai-akee-amla-arbutus;a",
                             "z" to "zachary-zane-zaiden-zion-zander-zayne-zenon;zoe-zara-zelda-zahara-zoey-zenaida-zephyr;zurich-zhengzhou-zagreb-zamboanga-zaragoza-zhuhai-zanesville;zaire-zambia-zimbabwe-zimbabwe rhodesia-zanzibar-zambia colonial;zebra-zebu-zonkey-zorilla-zokor-zooplankton-zebrafish;zipper-zucchini-zither-zoo-zampogna-ziggurat-zephyrometer;zucchini-zygocactus-zucchini flower-zucchini leaves-za'atar-zapallito-zambian kapenta;zoologist-zamboni driver-zitherist-zoo educator-zookeeper-zymologist-zirconia cutter;zucchini fruit-zigzag vine fruit-zinfandel grapes-zestar apple-zapote fruit-zhe fruit-zaqqum fruit;z",
                             "e" to "ethan-elijah-edward-emmett-elliott-enzo-emilio;emma-emily-evelyn-elizabeth-elise-eleanor-ella;edinburgh-el paso-edmonton-eugene-eindhoven-exeter-elche;egypt-england-ethiopia-ecuador-el salvador-eritrea-east timor;elephant-eagle-eel-elk-echidna-egret-elephant seal;eraser-envelope-eyeglasses-extinguisher-escalator-easel-electrometer;eggplant-endive-edamame-escarole-ear of corn-english pea-ethiopian kale;engineer-electrician-economist-entrepreneur-epidemiologist-endocrinologist-embryologist;elderberry-eggfruit-emu berry-esperanza fruit-elberta peach-ellison's orange-eggfruit;e",
                             "r" to "ryan william-robert-richard-raymond-raphael-riley;rachel-rebecca-rose-ruby-raelynn-rylee-rosalie;rome-rio de janeiro-riyadh-rotterdam-rennes-riga-rabat;russia-rwanda-romania-reunion-republic of the congo-russia;rabbit-raccoon-rhinoceros-rattlesnake-raven-rat-reindeer;radio-ring-remote control-rock-ruler-recorder-router;radish-rhubarb-radicchio-red onion-romaine lettuce-rocket-red pepper;real estate agent-radiologist-research scientist-registered nurse-reporter-restaurant manager-road worker;raspberry-redcurrant-rhubarb-red apple-rose apple-rambutan-red grapes;r",
                             "t" to "thomas-tyler-timothy-tristan-trevor-tucker-tyson;taylor emma-tessa-tara-trinity-thea-talia;tokyo-toronto-tehran-tripoli-tucson-turin-tampa;turkey-tunisia-tonga-tajikistan-trinidad and tobago-taiwan-tanzania;tiger-turtle-toucan-turkey-tarantula-tsetse fly-tuna;table-towel-television-tire-tape-ticket-telephone;tomato-turnip-taro-tatsoi-thyme-tinda-tromboncino;teacher-technician-therapist-taxi driver-tailor-technical writer-telemarketer;tangerine-tomato-tomato fruit-tangelo-tree tomato-tayberry-tomato juice;t",
                             "y" to "youssef-yuri-yusuf-yosef-yardley-yanick-yann;yasmine-yvette-yara-yolanda-yvonne-yoko-ysabel;yokohama-yakutsk-yamoussoukro-yaoundé-yinchuan-yerevan-yogyakarta;yemen-yugoslavia-yemen arab republic-yemen democratic republic-yugoslav republic of serbia-yemeni socialist party;yak-yellowjacket-yeti-yabby-yaksha-yellow perch-yakutian laika;yarn-yacht-yardstick-yellow light-yellow pencil-yoyo-yam pounder;yam-yam bean-yam leaves-yardlong bean-yellow onion-yarrow-yautia;yoga instructor-yard worker-yachtsman-yard master-yard engineer-youth counselor-yard manager;yellow watermelon-yuzu-yam bean pod-yellow passionfruit-yellow apple-yellow pitahaya-yellow tomato;y",
                             "u" to "ulysse-ugo-umar-umberto-uriel-urbain-usher;ursula-uma-ulla-una-uliana-ulfhild-uzma;utrecht-uppsala-union city-usak-ushuaia-una-sana;uruguay-usa-ukraine-union des comores;uakari-uguisu-umbrellabird-uinta ground squirrel-urial-urchin-uguisu boobook;umbrella-ukulele-usb drive-utensils-umbilical cord-underpants-uniform;ulluco-underleaf wakame-usukura kamo nasu-uguisu jiru-unripe jackfruit-urad bean;urban planner-umpire-urologist-underwriter-upholsterer-usher-user experience designer;ugli fruit-ugni-umbu-uvaia-union-universal plum-ullucus;u",
                             "i" to "isaac-isaiah-ian-ivan-ignacio-idris-israel;isabella-isla-ivy-irene-iris-ingrid-imogen;istanbul-indianapolis-islamabad-innsbruck-irvine-ipswich-irvine;italy-india-indonesia-iran-iraq-iceland-ireland;impala-ibex-iguana-ibis-irish setter-indian rhinoceros-indri;ink-ice cream scoop-inkwell-iron-ink pen-ice scraper-incense holder;iceberg lettuce-italian parsley-indian eggplant-icicle radish-ivory gourd-irish potato-italian zucchini;illustrator-inspector-investigator-interpreter-inventor-investment banker-interior designer;imperial mandarin-indian gooseberry-italian plum-imbe-iced melon-inca berry-ice cream bean;i",
                             "o" to "oliver-oscar-owen-omar-orlando-odin-oskar;olivia-ophelia-octavia-odette-oriana-opal-onyx;osaka-ottawa-orlando-oslo-oaxaca-oujda-oran;oman-oman arab republic-oman sultanate-oman yemeni zone-orange free state-okinawa-omanian rial;ostrich-otter-orangutan-ocelot-octopus-orca-owl;oven-oil lamp-oak tree-oar-olive oil bottle-orange-oxygen tank;onion-okra-olives-oyster mushrooms-orange sweet potato-oca-opal squash;optician-orthodontist-obstetrician-oncologist-occupational therapist-office manager-operations manager;orange-olive-osage orange-ogeechee limes-oval kumquat-otaheite gooseberry-olallieberry;o",
                             "p" to "peter-paul-patrick-phillip-perry-pablo-parker;penelope-paige-piper-peyton-phoebe-pearl-poppy;paris-prague-portland-philadelphia-phoenix-perth-pune;pakistan-peru-philippines-poland-panama-papua new guinea-portugal;penguin-panther-pelican-porcupine-panda-polar bear-puma;pen-pencil-phone-picture frame-painting-pillow-plant;potato-peppers-peas-pumpkin-parsnips-pea shoots-pak choi;physician-paramedic-pharmacist-physical therapist-personal trainer-podiatrist-professor;pineapple-peach-plum-papaya-passionfruit-persimmon-pomegranate;p",
                             "q" to "quentin-quillan-quincy-quinlan-quest-quade-quin;quinn-queenie-quiana-quetzali-quinby-quinlan-questa;quebec-quito-quanzhou-qingdao-quetzaltenango-queenstown-qamdo;qatar-qatar peninsula-qara-quinara-quelimane-queensland-quirino;quokka-quetzal-quail-quoll-quirrel-queen bee-quail dove;quilt-quill-question mark-quartz crystal-queue-quiver-quonset hut;quince-quinoa-quingombó-queen garnet plum-quirky carrots-queensland arrowroot-quick guard broccoli;quality inspector-quantity surveyor-quilter-quarry worker-quantum physicist-questioned document examiner-quick service restaurant worker;quince-quandong-quenepa-queensland nut-quinoa-queen avocado-quick lime;q",
                             "s" to "samuel-sebastian-simon-steven-sawyer-silas-scott;sophia-sarah-samantha-scarlett-stella-savannah-sienna;sydney-san francisco-seattle-shanghai-seoul-stockholm-singapore;spain-sweden-switzerland-somalia-sudan-suriname-slovakia;shark-sloth-snake-seahorse-squirrel-salamander-skunk;sofa-shoes-sunglasses-spoon-soap-stapler-statue;spinach-sweet potato-squash-shallots-snow peas-spaghetti squash-spicy mustard greens;surgeon-software engineer-salesperson-social worker-speech therapist-scientist-security guard;strawberry-satsuma-starfruit-soursop-sharon fruit-sugar apple-sweet melon;s",
                             "d" to "daniel-david-dylan-dominic-derek-devin-diego;danielle-daisy-delilah-dakota-destiny-diana-deborah;dallas-denver-detroit-dublin-delhi-dresden-dakar;denmark-djibouti-dominica-dominican republic-dubai-democratic republic of the congo-dutch republic;dog-dolphin-deer-donkey-duck-dragonfly-dingo;door-desk-dresser-drum-dish-dustpan-dagger;daikon-dandelion greens-delicata squash-dragon fruit-drumstick-dulse-durian;doctor-dentist-driver-designer-detective-dancer-database administrator;date-dragon fruit-damson plum-duku-dewberry-durian-desert lime;d",
                             "f" to "finn-frederick-felix-frank-fabian-forrest-fernando;faith-fiona-francesca-felicity-flora-freya-fern;florence-frankfurt-fortaleza-fukuoka-fargo-fresno-flagstaff;france-fiji-finland-faroe islands-french guiana-french polynesia-federated states of micronesia;fox-flamingo-frog-ferret-finch-fly-firefly;fan-fork-fridge-faucet-flashlight-frisbee-frying pan;fennel-fava beans-frisée-french beans-florence fennel-five color silverbeet-fiddlehead fern;farmer-firefighter-fisherman-florist-flight attendant-food critic-fashion designer;fig-feijoa-finger lime-fuji apple-firemelon-flat peach-fuyu persimmon;f",
                             "g" to "gabriel-george-grayson-gavin-grant-griffin-gunnar;grace-gabriella-genevieve-giselle-gemma-gloria-georgia;geneva-guangzhou-guadalajara-glasgow-graz-gaborone-greenville;germany-ghana-greece-guatemala-guyana-gabon-gambia;giraffe-gorilla-gazelle-gecko-goldfish-goose-grizzly bear;guitar-glasses-globe-goblet-grater-generator-gun;garlic-green beans-ginger-green cabbage-globe artichoke-golden beet-gem squash;gardener-geologist-graphic designer-general manager-guidance counselor-grant writer-glassblower;grape-guava-gooseberry-galia melon-granny smith apple-golden kiwi-grenadilla;g",
                             "h" to "henry-harrison-hudson-hector-holden-hunter-harvey;hannah-harper-hazel-heidi-hope-holly-hailey;hamburg-helsinki-hanoi-halifax-hiroshima-houston-havana;haiti-honduras-hungary-hong kong-holy see-honduras-heard island and mcdonald islands;horse-hummingbird-hare-hedgehog-hammerhead shark-hornbill-hyena;hammer-hairbrush-hat-headphones-hanger-harp-heater;haricot vert-horseradish-hubbard squash-honeydew melon-hokkaido pumpkin-huitlacoche-habanero pepper;hairdresser-handyman-historian-hotel manager-human resources manager-horticulturist-health coach;honeydew-huckleberry-horned melon-hybrid apricot-hami melon-honeycrisp apple-hackberry;h",
                             "j" to "jackson-jacob-james-joseph-julian-joshua-jaxon;julia-jade-jasmine-jocelyn-josephine-juniper-jessa;jakarta-jerusalem-johannesburg-jeddah-jerez-joliette-jinan;japan-jamaica-jordan-jersey-jan mayen-johnston atoll-jarvis island;jaguar-jackal-jellyfish-jay-javan rhinoceros-jerboa-japanese macaque;jar-jeans-jewelry-jigsaw puzzle-jet-joystick-jumper;jicama-jerusalem artichoke-japanese eggplant-jalapeno pepper-jungle peanuts-janjangbureh squash-jimaca;journalist-judge-janitor-jazz musician-jailer-jockey-jeweler;jackfruit-jujube-junami apple-juneberry-japanese persimmon-jostaberry-jabuticaba;j",
                             "k" to "kai-kaden-kaleb-keegan-kevin-kingston-kobe;kayla-kennedy-kiera-kylie-kaitlyn-kaylee-kinsley;karachi-kiev-kuala lumpur-kingston-kigali-kōbe-kiel;kenya-kyrgyzstan-kuwait-kiribati-korea (north and south)-kazakhstan-kosovo;kangaroo-koala-killer whale-kingfisher-komodo dragon-kudu-kookaburra;keyboard-knife-kite-keyboard stand-knitting needles-kaleidoscope-kerchief;kale-kohlrabi-kidney beans-kumquat-kabocha squash-kale sprouts-kohlrabi leaves;kindergarten teacher-kitchen manager-kinesiologist-kennel worker-keynote speaker-karaoke host-kickboxing trainer;kiwi-kumquat-kalamansi-kandarian apple-king apple-kashmir apple-korean melon;k",
                             "l" to "liam-lucas-logan-levi-lincoln-leo-landon;lily-leah-lila-layla-laura-luna-lucy;london-los angeles-lima-lisbon-lahore-ljubljana-leipzig;libya-laos-latvia-lithuania-lesotho-liberia-lebanon;lion-leopard-lemur-ladybug-llama-lynx-lizard;lamp-laptop-ladder-light bulb-lock-locket-letter opener;lettuce-leek-lima beans-lentil-long bean-lotus root-luffa;lawyer-librarian-lecturer-lifeguard-logistician-lobbyist-locksmith;lemon-lime-lychee-longan-loquat-lemonade fruit-loganberry;l",
                             "m" to "mason-matthew-michael-max-marcus-miles-muhammad;mia-madison-maya-mackenzie-morgan-melanie-mariah;madrid-melbourne-moscow-mumbai-milan-manila-marseille;mexico-malaysia-maldives-mongolia-mozambique-morocco-myanmar;monkey-moose-mouse-manta ray-manatee-magpie-marmot;mirror-mousepad-magnifying glass-marker-megaphone-microphone-mop;mushroom-maize-mustard greens-mizuna-mache lettuce-malabar spinach-mustard seeds;mechanic-meteorologist-musician-mathematician-marketing manager-medical assistant-massage therapist;mango-mandarin-melon-mulberry-macadamia-medlar-miracle fruit;m",
                             "c" to "caleb-cameron-carson-charles-christian-christopher-cooper;caroline-charlotte-chloe-clara-courtney-crystal-cynthia;chicago-charlotte-columbus-cleveland-cincinnati-canberra-cardiff;canada-china-costa rica-croatia-cuba-cyprus-czech republic;cat-cheetah-chimpanzee-cougar-coyote-crocodile-camel;chair-clock-camera-car-computer-candle-calculator;carrot-cabbage-cauliflower-celery-corn-cucumber-collard greens;chef-carpenter-chemist-chiropractor-civil engineer-clergy-coder;cherry-cantaloupe-cloudberry-citron-clementine-cranberry-coconut;c",
                             "v" to "vincent-victor-vinny-victoire-vicente-valentin-vladimir;victoria-valentina-veronica-vanessa-virginie-victoire-véronique;vancouver-vienne-varsovie-valence-valletta-veracruz-verone;vietnam-venezuela-vanuatu-vatican-virginie îles vierges britanniques-vanuatu;vampire bat-vulture-vicuña-vixen-vole-viperfish-vanga;vase-vacuum cleaner-venue-violin-valise-volcano-vending machine;vigna-vegetable marrow-vegetables-violet cauliflower-vegetable pear-vigna mungo-vatana;veterinarian-valuer-vintner-valet-vascular surgeon-veterinary nurse-video editor;vine peach-vanilla-virginia crab-victoria plum-valencia orange-vavangue-vietnamese coriander;v",
                             "b" to "benjamin-brandon-brian-bradley-bruce-blake-brett;brittany-brooke-bailey-beth;berlin-bangkok-beijing-bogotá-brisbane-budapest-barcelona;brazil-belgium-bangladesh-belarus-bahamas-bahrain-barbados;bear-bat-butterfly-bull-bee-beaver-baboon;book-bag-ball-bottle-box-bed-bike;broccoli-brussels sprouts-beetroot-bean-bok choy-butternut squash-bell pepper;builder-baker-bartender-banker-blacksmith-biologist-businessman;banana-blueberry-blackberry-boysenberry-bilberry-breadfruit-blackcurrant;b",
                             "n" to "nathan-nicholas-noah-nolan-neil-nathaniel-nate;natalie-nicole-naomi-nadia-nora-noelle-niamh;new york-newark-nashville-nottingham-nuremberg-novosibirsk-niamey;nigeria-norvège-népal-nouvelle zélande-namibie-nicaragua-nauru;narwhal-newt-nightingale-numbat-neanderthal-nene-neotropic cormorant;notebook-necklace-needle-nail-nut-nylon-noodle;napa cabbage-new zealand spinach-nopal-navy beans-nettle-napa red okra;nurse-neurologist-notary-nutritionist-novelist-numismatist-news anchor;nectarine-navel orange-noni fruit-nashi pear-nance-neem fruit-netted melon;n")

        /**
         * Arabic counterpart with 25 keys. Letters without a key, such as ث, ذ and ظ, return null
         * from get. The alif key is written with hamza as "أ", so get("ا") is also null. Entries
         * are still split into ten ';' segments in the same category order. A category with no
         * words holds only the key letter: for "ض", the countries, vegetables and fruits segments
         * are each just "ض". Multi-word items are joined with '.' instead of a space, as in
         * "عش.الغراب", so splitting on '-' keeps them whole.
         */
        val dbABC_ar = mapOf("ي" to "يوسف-ياسين-ياسر-يحيى-يزيد-يعقوب-يونس;ياقوته-ياسمين-يارا-يامنة;ينبع-يالوفا;يابان-يمن-يونان;يعسوب-يمامة-يربوع-يرقة;ياقوت-يخت;يوسفي-يوزو-يقطين;يوتيوبر;يوسفي-يوزو;يقطين",
                            "و" to "وليد-وسيم-وائل-وحيد-وديع-وهبي;وفاء-وجدان-وهيبة-وئام;وجدة-وهران-وليدية-وزان-واشنطن-وارسو;واليس.وفوتونا;وطواط-وحيد.القرن-وشق-وعل-وزغة;ورق-وعاء-وسادة;و;وزير-والي-وسيط.تجاري;و;و",
                            "ه" to "هيتم-هارون-هشام-هود;هبة-هيفاء-هناء;هواي-هيروشيما-هلسنكي-هانوي-هيوستن;هولندا-هايتي-هند-هندوراس;هدهد-هر-هامستر;هرم-هدية-هاتف;هندية-هليون;هاكر;هندية;هليون",
                            "ن" to "نبيل-نادر-ناصر-نزار-نسيم-نعمان-نوفل-نوح;نرجس-نبيلة-نادية-نارمان-نانسي-ندى-نسيمة;نيويورك-نابولي-نواكشوط-نيودلهي-نيقوسيا;نمسا-نيوزيلاندا-نرويج-نيجيريا-ناميبيا;نمس-نمر-نمل-ناقة-نقار.الخشب;نشافة-نظارة-نعل-نافدة-نرد;نارنج-نبق-نعناع;نجار-نحات-نقاش-نادل;نارنج-نبق;نعناع",
                            "م" to "محمد-محمود-مراد-مصطفى-منير-ماجد-متولي-مجد-مرسي;ماجدة-مريم-ملكة-مايسة-مجدولين-محجوبة-مرجانة;مكناس-مراكش-مشليفن-مضيق-مقديشو-منامة-موسكو-مدريد-مانيلا;موريتانيا-مالي-مغرب-مالطا-ماليزيا-مدغشقر-موناكو-مصر-منغوليا;ماعز-مهر-محار-ماموث;مكتب-مرايا-ممحات-ملعقة-مكنسة-مضلة-مطرقة-مفتاح-مقلات;موز-مشمش-مانغو-مندرين-ملفوف-ملوخية-مشروم;معماري-مهندس-مزارع-معلم-ميكانيكي;موز-مشمش-مانغو-مندرين;ملفوف-ملوخية-مشروم",
                            "ل" to "لطفي-لقمان-لؤي-ليث;لبنى-ليلى-لميس-لطيفة-لينة;ليفيربول-ليبيريا-ليشبونة-لندن-ليما-لاهاي-ليما;ليبيا-لبنان-لوكسمبورغ-لاوس;ليث-ليمور-لاما-لقلاق;لؤلؤ-لباس-لوحة-لمبة;ليمون-لوز-ليتشي-لونجان-لفت-لوبيا;لاعب-لحام;ليمون-لوز-ليتشي-لونجان;لفت-لوبيا",
                            "ك" to "كريم-كاظم-كمال-كنان-كنعان;كريمة-كاميليا-كوثر-كنزة-كلثوم;كابول-كوالالمبور-كتامة-كلميم;كوريا-كندا-كازخستان-كويت-كولومبيا-كوستاريكا-كرواتيا-كينيا;كناري-كلب-كنغر-كوالا-كوبرا-كتكوت-كسلان;كتاب-كنز-كرسي-كوب-كأس-كورة;كاجو-كيوي-كرموص-كرنب;كاتب-كسال-كومسري;كاجو-كيوي-كرموص;كرنب",
                            "ق" to "قابيل-قارون-قاسم-قحطان-قدور-قسام;قمر-قيس;قيروان-قاهرة-قسطنطينية-قدس;قطر-قبرص-قيرغيزستان;قرد-قندس-قنفد-قريدس;قلعة-قلم-قبة-قارورة-قنديل-قفص-قلادة;قرع-قرنبيط;قاضي-قناص-قائد;ق;قرع-قرنبيط",
                            "ف" to "فريد-فؤاد-فارس-فاروق-فهد-فايد-فتحي;فدوى-فتيحة-فردوس-فاطمة;فاس-فيينا-فيكتوريا;فرنسا-فلبين-فنلندا-فنزويلا-فاتيكان;فيل-فرس-فهد-فقمة-فأر;فنجال-فرن-فرشاة-فحم-فوطة;فراولة-فستق-فلفل-فجل-فول-فقوس;فارس-فلاح;فراولة-فستق;فلفل-فجل-فول-فقوس",
                            "غ" to "غالي-غانم-غاندي-غسان;غيته-غالية-غزلان;غزة-غرناطة-غردقة;غينيا-غانا;غرير-غوريلا-غزال-غراب;غطاء-غواصة-غسالة-غلاف-غربال-غرفة;غوج;غاسل. سيارات;غوج;غ",
                            "ع" to "علاء-علي-عمر-عادل-عاكف-عباس-عماد;عائشة-عنبر-عفاف-عزيزة-عواطف;عيون-عقبة-عسير-عدن;عراق-عمان;عجل-عقاب-عنقاء-عقرب;عمود-عصى-عباءة-علبة-عود;عنب-عش.الغراب;عازف-عالم-عسكري-عساس-عشاب;عنب;عش.الغراب",
                            "ط" to "طارق-طلال-طه;طاهرة-طيف;طوكيو-طولكرم-طيبة-طنجة-طرابلس-طانطان-طبرق;طاجكستان;طاووس;طاولة-طبلة-طوابع-طائرة-طربوش-طرد;طماطم-طحالب-طلح;طيار;طلح;طماطم-طحالب",
                            "ض" to "ضاوي-ضياء-ضرغام-ضاحي;ضحى-ضاوية;ضبا-ضرما-ضمد;ض;ضب-ضفدع-ضبع-ضأن;ضرس-ضمادة-ضريح-ضلع;ض;ضابط;ض;ض",
                            "ص" to "صلاح-صابر-صادق-صبحي-صهيب-صبري-صويلح;صباح-صوفيا-صفاء-صفية;صنعاء-صوفيا-صلالة-صيدا-صفاقس;صين-صربيا-صومال;صقر-صرد;صندوق-صينية-صاروخ-صابون-صراف;صبار;صباغ-صحفي-صياد-صانع;صبار;ص",
                            "ش" to "شهيد-شناوي-شريف-شوقي;شيماء-شادية-شدى-شرهان-شلبية-شهرزاد-شرين;شفشاون-شيكاغو-شنغهاي-شارقة;شيشان-شيلي;شبل-شيواوا-شمبانزي-شبل;شباك-شمعة-شجرة-شال-شاحن-شوكة-شريط;شمام-شهدية-شفلور-شمندر;شاوش-شرطي-شاعر;شمام-شهدية;شفلور-شمندر",
                            "س" to "سامي-سفيان-سعيد-سليم-سعد-سلمان-سليمان-سمير-سهيل;سعاد-سليمة-سماح-سهام-سكينة-سناء-سميرة-سمية-سلوى-سعدية;سعيدية-سلا;سنغال-سورية-سويد-سلوفاكيا-سودان-سريلانكا-سويسرا;سحلية-سلحفات-سنجاب-سلطعون-سبع;سيارة-ستار-سلة-سجادة-سرير-سلسلة; سويهلة-سفرجل-سبانخ-سلق;سمسار-سرباي-سمكري-ساعي.البريد;سويهلة-سفرجل;سبانخ-سلق",
                            "ز" to "زهير-زكرياء-زكي-زبير-زايد;زينب-زاهية-زهرة-زوبيدة-زهرة;زيورخ-زاكورة;زامبيا-زمبابوي;زرزور-زرافة; زمرد-زجاج-زربية-زلافة-زليج; زيتون-زنجبيل- زبيب-زعرور;زبال-زلايجي;زبيب-زعرور;زيتون",
                            "ر" to "رامز-رياض-ريان-رونالدو;ريم-رحاب-رحمة-رقية-رشا-رابحة;رباط-ريو-روما-راشدية;رواندا-روسيا-روما;رنة-راكون-روبيان;رمل-رمح-راديو-رداء-رافعة-رصيف;رجلة-ريحان-رمان;رائد.فضاء-رجل.شرطة-ربت.بيت-رسام;رمان;رجلة",
                            "د" to "داوود-داغر-دوسر-دريد;دنيا-دليلة-دلال-دعاء-ديانا;دمشق-داكار-دوحة-دبلن-دبي;دنمارك-داغستان-دومينيكان;دب-ديك-دجاجة-دبور-دودة-ديسم;درج-درع-دمية-دفتر-دبوس-دف-دراجة-دار-دلو;دفلة-دالية-دلاح;دكتور-دباغ-دجايجي;دلاح;د",
                            "خ" to "خالد-خطاب-خيري-خميس-خليفة;خديجة-خدوج-خنساء-خولة-خيرة;خريبكة-خوارزم-خراسان-خرطوم;خ;خفاش-خروف-خلد-خنزير;خشب-خزان-خرسانة-خندق-خيمة-خرطوم-خزانة;خص-خيار-خوخ;خباز;خوخ;خص-خيار-خرشوف",
                            "ح" to "حميد-حسام-حكيم-حاتم-حارت-حسين-حسني-حفيظ-حكيم-حمزة;حياة-حفصة-حسناء-حليمة-حسنية-حسنة-حورية;حمص-حسيمة-حائل-حطين;ح;حرباء-حصان-حلزون-حوت-حية;حوض-حجر-حرير-حطب-حصالة-حقيبة-حديقة-حبر;حمص-حامض-حب.الملوك;حداد-حارس-حلاق;حامض-حب.الملوك;ح",
                            "ج" to "جمال-جلال-جابر-جاحظ;جميلة-جود-جنة-جهاد-جنات;جديدة-جاكارتا-جزائر;جيبوتي-جامايكا-جورجيا-جزائر;جمل-جراد-جاموس-جندب-جربوع;جسر-جلباب-جبل-جرة;جوز.الهند-جوافة-جزر;جزار;جوز.الهند-جوافة;جزر",
                            "أ" to "أناس-أنور-أمير-أحمد-إلياس;أمال-ألاء-أميرة-إسراء-إلهام;إفران-أسفي-أكادير;أستراليا-إنجلترا-ألمانيا-إسبانيا-إيطاليا-أفغانستان-أكرانيا-أوغندا-أمريكا-إثيوبيا-ألبانيا;أسد-أفعى-أرنب-إوز-إبل-أخطبوط;أريكة-إبريق-إبرة-أرض;أرز-أفوكادو-أناناس-إجاص;أديب-إسكافي-إسفنجي-أمير;أناناس-إجاص-أفوكادو;أ",
                            "ت" to "تامر-توفيق-تميم-تيسير-تركي;تسنيم-تغريد-تهاني-تقوى-تماضر;تطوان-تازة-تبوك-تيزنيت-تعز-تبريز;تونس-تركيا-تشاد-تنزانيا-تايلاند-تايوان-توغو;تمساح-تيس-تونة;تلفاز-تاج-تمثال-ترس-تخت;تفاح-توت-تين-تمر-ترمس;تاجر-تقني-ترزي;تفاح-توت-تين-تمر;ترمس",
                            "ب" to "بلال-بدر-باسم-بهاء-بسام;بسمة-بتول-بتينة-بشرى-باهية;باريس-بوتسوانا-برلين-بيروت-بغداد;بولونيا-بيرو-بلجيكا-بريطانيا-بوركينافاسو;باندة-بقرة-بعير-بومة;برميل-بندقية-برج-بستان-باخرة-باب;بازلاء-بصل-بامية-برتقال-برقوق-بنان-بطيخ;بقال-بستاني-بواب-بائع;برتقال-برقوق-بنان-بطيخ;بازلاء-بصل-بامية"
        )

        /**
         * Both are Strings rather than Chars, so a single letter stored here can be passed
         * straight to dbABC_fr, dbABC_en or dbABC_ar, whose keys are one-letter Strings. A Char
         * would first need toString(), and an uppercase or plain-alif value would return null as
         * described above.
         */
        var usedABC = ""
        var currentABC = ""
        /**
         * code, id and userName are independent text fields with no format enforced here. Any
         * value can be stored, so parsing or validation is left to whoever reads them.
         */
        var code = ""
        var userNumber = 0
        /**
         * The three ad strings start empty and nothing alongside them assigns them. Anything that
         * builds an ad request from them needs them set first.
         */
        var ads_id = ""
        var ads_int = ""
        var ads_nat = ""
        /**
         * Both limits start at 2 and are vars, so they can be changed at runtime. The Int and Nat
         * values never affect each other.
         */
        var nbrTryIntMax: Int = 2
        var nbrTryNatMax: Int = 2
        /**
         * Both flags start true and are independent of the enableAds switches above. One can be
         * true while its matching enableAds switch is still false.
         */
        var intAdsInTry: Boolean = true
        var natAdsInTry: Boolean = true
        /**
         * Process-wide Boolean that starts false. Whichever code sets it changes it for every
         * reader until it is set back.
         */
        var isInPage: Boolean = false

        /**
         * Starts false. Like every field here, it belongs to the whole process, not to any one
         * screen.
         */
        var master: Boolean = false
        var userName = ""
        var id = ""
        /**
         * Int that starts at 0. Nothing links it to usedABC, so changing one leaves the other
         * untouched unless both are updated together.
         */
        var usedABCNumber = 0

        /**
         * Three settings in a normal and a _joint form. Both game times start at 90000 and both
         * rule values at 1, while timeCorrection_joint starts at 30000, half of timeCorrection's
         * 60000. All are Int vars, so any value up to 2,147,483,647 fits.
         */
        var timeGamer = 90000
        var timeCorrection = 60000
        var ruleFinishGame = 1
        var timeGamer_joint = 90000
        var timeCorrection_joint = 30000
        var ruleFinishGame_joint = 1

        /**
         * Two independent strings that start empty. Setting one never fills in the other.
         */
        var rootCollection = ""
        var rootDocument = ""

        /**
         * Nine Int counters, one per category of the word maps, all starting at 0. Their
         * declaration order is Boy, Girl, Animal, Vegetable, Fruit, Inanimate, Job, Countries,
         * City. The segment order in the maps is boys 0, girls 1, cities 2, countries 3, animals
         * 4, objects 5, vegetables 6, jobs 7, fruits 8. Pair them by category, not by position;
         * for example, noteMCity goes with segment 2, although it is declared last.
         */
        var noteMBoy = 0
        var noteMGirl = 0
        var noteMAnimal = 0
        var noteMVegetable = 0
        var noteMFruit = 0
        var noteMInanimate = 0
        var noteMJob = 0
        var noteMCountries = 0
        var noteMCity = 0

        /**
         * Unprefixed twin of the noteM group, with the same nine categories and the same
         * declaration order. The two groups are separate variables, so resetting one group to 0
         * leaves the other's values in place.
         */
        var noteBoy = 0
        var noteGirl = 0
        var noteAnimal = 0
        var noteVegetable = 0
        var noteFruit = 0
        var noteInanimate = 0
        var noteJob = 0
        var noteCountries = 0
        var noteCity = 0

        /**
         * Nine per-category text slots for the M group, starting empty and declared in the same
         * category order as noteM.
         */
        var valMBoy = ""
        var valMGirl = ""
        var valMAnimal = ""
        var valMVegetable = ""
        var valMFruit = ""
        var valMInanimate = ""
        var valMJob = ""
        var valMCountries = ""
        var valMCity = ""

        /**
         * Text slots for the unprefixed group. Each one pairs by name with a note field, for
         * example valBoy with noteBoy, but nothing ties them, so each must be updated separately.
         */
        var valBoy = ""
        var valGirl = ""
        var valAnimal = ""
        var valVegetable = ""
        var valFruit = ""
        var valInanimate = ""
        var valJob = ""
        var valCountries = ""
        var valCity = ""

        /**
         * Two pairs of Int scores, M-prefixed and unprefixed, each split into User and Current.
         * Int arithmetic wraps silently, so a sum past 2,147,483,647 would turn negative rather
         * than fail.
         */
        var scoreMUser = 0
        var scoreMCurrent = 0
        var scoreUser = 0
        var scoreCurrent = 0

        /**
         * Plain String and Int fields starting at "" and 0. They are independent of the score and
         * note groups above.
         */
        var nameMachine = ""
        var levelMachine = 0

        /**
         * Both are lateinit, so reading either before assignment throws
         * UninitializedPropertyAccessException. Code inside App can test ::alertInfo.isInitialized
         * first. Each slot holds one Dialog at a time; assigning a new one replaces the reference
         * but does not dismiss a dialog already on screen.
         */
        lateinit var alertConfirm: Dialog
        lateinit var alertInfo: Dialog
        /**
         * Single shared CountDownTimer slot, also lateinit. Assigning a new timer does not stop
         * the one stored before; that timer keeps counting and firing its callbacks until cancel()
         * is called on it. Cancel the old instance before replacing it.
         */
        lateinit var count: CountDownTimer
    }
}
